import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Clase auxiliar para el manejo de registros
 */
public class pxRegister {
   private String Name; //< Nombre del fichero
   private RecordStore recordStore = null;
   private byte[] dataBuf; //< Buffer de bytes
   private int offset; //< Offset actual

   /**
    * Inserta un entero en el buffer
    * @param i Entero
    */
   private void asBytes(int i)
   {
       // Each int is stored as four big-endian bytes. Dim must allow 4 bytes per Add, or the array
       // index overflows.
       dataBuf[offset++] = (byte)((i >>24)&0xFF);
       dataBuf[offset++] = (byte)((i >>16)&0xFF);
       dataBuf[offset++] = (byte)((i >>8)&0xFF);
       dataBuf[offset++] = (byte)(i&0xFF);
   }

   /**
    * Recupera un entero
    * @return Entero
    */
   private int fromBytes()
   {
      // The masks undo the sign extension of bytes. The byte 0xFF becomes int -1 and is masked
      // back to 0xFF.
      return ((dataBuf[offset++] << 24) & 0xFF000000) +
             ((dataBuf[offset++] << 16) & 0x00FF0000) +
             ((dataBuf[offset++] << 8) & 0x0000FF00) +
              (dataBuf[offset++] & 0x000000FF);
   }

   /**
    * Constructor del registro
    * @param Name Nombre del registro
    * @param Dim Tamaño del registro
    */
   public pxRegister(String Name, int Dim)
   {
      this.Name=Name;
      this.dataBuf= new byte[Dim];
      offset=0;
   }

   /**
    * Eliminacion del registro
    */
   public void Delete()
   {
        try
        {
           RecordStore.deleteRecordStore(Name);
        }
        catch (RecordStoreException e)
        {
        }
   }

   /**
    * Apertura del registro
    */
   public void Open()
   {
        try
        {
           recordStore = RecordStore.openRecordStore(Name, true);
        }
        catch (RecordStoreException e)
        {
        }

        // Reads and writes start again at the beginning of the buffer after opening.
        offset=0;
   }

   /**
    * Cierre del registro
    */
   public void Close()
   {
      try
      {
         recordStore.closeRecordStore();
      }
      catch (RecordStoreException e)
      {
      }
   }

   /**
    * Insercion en el registro
    */
   public void Add(int I)
   {
       asBytes(I);
   }

   /**
    * Almacenamiento del registro
    */
   public void Save()
   {
      try
      {
         // The whole buffer is stored as a new record on every Save, however many ints were added.
         recordStore.addRecord(dataBuf, 0, dataBuf.length);
      }
      catch (RecordStoreException e)
      {
      }
   }

   /**
    * Reads the next int at offset and advances it by 4.
    */
   public int GetI()
   {
      return fromBytes();
   }

   /**
    * Carga del registro
    */
   public void Load()
   {
      RecordEnumeration recordEnumeration = null;

      try
      {
         // With no filter and no comparator, the enumeration order is not defined. Only the first
         // record returned is loaded, and it replaces the buffer.
         recordEnumeration = recordStore.enumerateRecords(null, null, false);
      }
      catch (RecordStoreNotOpenException e)
      {
      }

      if (recordEnumeration.hasNextElement())
      {
         try
         {
            dataBuf = recordStore.getRecord(recordEnumeration.nextRecordId());
         }
         catch (Exception e)
         {
         }
      }
      recordEnumeration.destroy();
   }
}

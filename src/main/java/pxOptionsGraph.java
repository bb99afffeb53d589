import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Clase que controla y dibuja las opciones de menu
 * de forma grafica:
 *    - Nueva partida
 *    - Instrucciones
 *    - Acerca de
 *    - Puntuaciones
 *    - Salir
 */
public class pxOptionsGraph 
{
    private Image iBackground; //< Background de las opciones
    private Image iBackground2; //< Background de las opciones 2
    private int numPos;     //< Numero de opciones
    private int pos;        //< Posicion actual

    // Opciones
    public static final int OPTION_NUEVA_PARTIDA = 0;  //< Nueva partida
    public static final int OPTION_INSTR = 1;          //< Instrucciones
    public static final int OPTION_ACERCA = 2;         //< Acerca de
    public static final int OPTION_PUNTUACIONES = 3;   //< Puntuaciones
    public static final int OPTION_SALIR = 4;          //< Salir

    /**
     * Constructor
     * @param IBackground Imagen del background de las opciones
     * @param IBackground2 Imagen del background de las opciones en seleccion
     */
    public pxOptionsGraph(Image IBackground, Image IBackground2) 
    {
        setImg(IBackground, IBackground2);
    }

    /**
     * Indica la imagen background a utilizar
     * @param IBackground Imagen del background de las opciones
     * @param IBackground2 Imagen del background de las opciones en seleccion
     */
    void setImg(Image IBackground, Image IBackground2) 
    {
        pos=0;
        // There are five options, indexed like the OPTION_ constants. Selection returns to the
        // first one.
        numPos=5;
        this.iBackground = IBackground;
        this.iBackground2 = IBackground2;
    }

    /**
     * Devuelve el ancho de la imagen
     * @return Ancho de la imagen
     */
    public int getWidth() {
        return iBackground.getWidth();
    }

    /**
     * Devuelve el alto de la imagen
     * @return Alto de la imagen
     */
    public int getHeight() {
        return iBackground.getHeight();
    }

    /**
     * Deplaza a la siguiente opcion
     */
    public void next() 
    {
        // Wraps forward, so 4 goes to 0.
        pos = (pos + 1) % numPos;
    }

    /**
     * Deplaza a la opcion anterior
     */
    public void prev() 
    {
        pos--;
        // Wraps backward, so 0 goes to 4.
        if (pos==-1)
            pos=numPos-1;
    }

    /**
     * Devuelve la posicion seleccionada
     * @return Posicion seleccionada
     */
    public int push() 
    { 
        // The returned index matches the OPTION_ constants.
        return pos;
    }

    /**
     * Dibuja la opcion de acuerdo con la posicion seleccionada
     * @param g Canvas de Desarrollo
     * @param x Posicion en X
     * @param y Posicion en Y
     */
    public void draw(Graphics g, int x, int y) 
    {
       int cX=g.getClipX(), cY=g.getClipY(), cW=g.getClipWidth(), cH=g.getClipHeight();
       g.drawImage(iBackground, x, y, g.TOP | g.LEFT);
       // The highlight image is treated as five equal-height bands. Only the band at pos is drawn
       // over the normal image. With height 200: band 40, and pos 2 covers y+80 to y+120.
       g.setClip(x, y+pos*(iBackground.getHeight()/numPos), iBackground.getWidth(),
                 iBackground.getHeight()/numPos);
       g.drawImage(iBackground2, x, y, g.TOP | g.LEFT);
       // The caller's clip is restored.
       g.setClip(cX, cY, cW, cH);
    }
}

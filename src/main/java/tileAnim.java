/**
 * Clase auxiliar para el control de las animaciones
 */
class tileAnim 
{
    /**
     * -1 matches no animation constant, so next() changes nothing.
     */
    public int typeAnim=-1; //< Tipo de animacion
    public int DirHV;   //< Direccion de la animacion, horizontal o vertical
    public tileLoc From=new tileLoc();  //< De donde se comienza la animacion
    public tileLoc To=new tileLoc();    //< A donde se termina la animacion
}

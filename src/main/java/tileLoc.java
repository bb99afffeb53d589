/**
 * Clase auxiliar con las coordenadas del tile
 * que se desea conseguir
 */
class tileLoc
{
    /**
     * -1 marks a location that has not been set.
     */
    public int x=-1;    //< Valor de X
    public int y=-1;    //< Valor de Y
}

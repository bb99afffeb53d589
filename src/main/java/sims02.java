import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Clase principal para el programa Sims2d
 * Realiza las llamadas a los procedimientos de entrada de la aplicación,
 * inicializacion, comienzo, parada, destrucción.
 */
public class sims02 extends MIDlet 
{
    private MyCanvas mc=null;

    /**
     * Procedimiento principal de entrada a la aplicación
     */
    public void startApp() 
    {
        // startApp runs again after a pause. The canvas is created and started only the first
        // time. Later calls only resume it.
        if (mc==null)
        {
            mc = new MyCanvas();

            // Lo inicializo
            mc.init(this);

            // Lo arranco
            mc.start();

        }
        else
           mc.resume();

        // Lo presento
        Display.getDisplay(this).setCurrent(mc);
    }

    /**
     * Procedimiento de pausa de la aplicación
     */
    public void pauseApp() 
    {
        // Lo paro
        mc.pause();
    }

    /**
     * Procedimiento de terminacion de la aplicación
     */
    public void destroyApp(boolean unconditional) 
    {
        // Terminacion de la aplicación
        mc.stop();
    }

    /**
     * Procedimiento de salida de la aplicación
     */
    public void exitRequested() 
    {
        // notifyDestroyed does not call destroyApp, so the canvas is stopped here before the
        // MIDlet ends.
        destroyApp(true);
        notifyDestroyed();
    }
}

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Clase utilizada para el manejo de los sprites
 */
public class pxSprite {
    // Tipos de animación
    public static final int animNone = 0;       //< Sin animación
    public static final int animOnce = 1;       //< Animación una sola vez
    public static final int animLoop = 2;       //< Animación en bucle
    public static final int animPingPong = 3;   //< Animación de ida y vuelta
    public static final int animRandom = 4;     //< Animación aleatoria

    /**
     * The direction values overlap with the axis values (0 and 1). They are only compared within
     * their own field.
     */
    private final int animDirH=0;   //< Dirección horizontal
    private final int animDirV=1;   //< dirección vertical
    private final int animDirFor=0; //< Dirección hacia adelante
    private final int animDirRew=1; //< Dirección hacia atrás

    private Image iSprite=null;   //< Imagen del sprite
    private int tileW;              //< Ancho del tile
    private int tileH;              //< Alto del tile

    /**
     * The From and To coordinates count tiles (column, row) on the sprite sheet, not pixels.
     */
    private tileAnim Anims[];       //< Animaciones del sprite

    private int ActAnim;        //< Animación activa
    private tileLoc ActFrame= new tileLoc(); //< Localización actual
    private int ActDir;         //< Dirección actual de la animación

    private int MaxX;  //< Valor máximo de X
    private int MaxY;  //< Valor máximo de Y

    // Constructor de sprite
    public pxSprite()
    {
        // -1 means no animation is selected. next() does nothing until setAnimAct is called.
        ActFrame.x=-1;
        ActFrame.y=-1;
        ActAnim=-1;
        ActDir= -1;
        MaxX=-1;
        MaxY=-1;
    }

    /**
     * Carga de las imagenes de animación
     * @param Im Imagen del sprite
     * @param Num Numero de animaciones
     * @param w Ancho de un fotograma
     * @param h Alto de un fotograma
     */
    public void loadImages(Image Im, int Num, int w, int h) 
    {
        this.iSprite = Im;
        // The slots stay empty until setMovs fills them. setAnimAct, first and last need a filled
        // slot.
        Anims=new tileAnim[Num];
        tileW=w;
        tileH=h;
    }

    /**
     * Devuelve el ancho del fotograma
     * @return Ancho del fotrograma
     */
    public int getWidth()
    {
        return tileW;
    }

    /**
     * Devuelve el alto del fotrograma
     * @return Alto del fotrograma
     */
    public int getHeight()
    {
        return tileH;
    }

    /**
     * Desplazamientos
     * @param NAnim Nº de la animación de la que se especifican los movimientos
     * @param FromX Origen en el eje X
     * @param FromY Origen en el eje Y
     * @param ToX Destino en el eje X
     * @param ToY Destino en el eje Y
     * @param Tipo Tipo de animación
     */
    public void setMovs(int NAnim, int FromX, int FromY, int ToX, int ToY, int Tipo)
    {
        Anims[NAnim]=new tileAnim();
        Anims[NAnim].From.x=FromX;
        Anims[NAnim].From.y=FromY;
        Anims[NAnim].To.x=ToX;
        Anims[NAnim].To.y=ToY;
        Anims[NAnim].typeAnim=Tipo;

        // The axis is chosen from X only. It is horizontal when FromX < ToX, and vertical
        // otherwise, including FromX == ToX.
        if (FromX<ToX)
            Anims[NAnim].DirHV=animDirH;
        else
            Anims[NAnim].DirHV=animDirV;

        // MaxX and MaxY keep the largest To coordinates across all animations.
        if (ToX>MaxX) MaxX=ToX;
        if (ToY>MaxY) MaxY=ToY;
    }

    /**
     * Especifica el modo de animacion actual
     * @param A Identificador de la animación de la que se especifican los movimientos
     */
    public void setAnimAct(int A)
    {
        ActAnim=A;
        ActDir=animDirFor;
        ActFrame.x=Anims[ActAnim].From.x;
        ActFrame.y=Anims[ActAnim].From.y;
    }

    /**
     * Concreta el siguiente fotograma de acuerdo con el estado de la animacion
     */
    private void nextI()
    {
        // Moves one tile along the animation's axis. Forward increments and backward decrements.
        if (Anims[ActAnim].DirHV==animDirH)
        {
            if (ActDir==animDirFor)
                ActFrame.x++;
            else
                ActFrame.x--;
        }
        else
        {
            if (ActDir==animDirFor)
                ActFrame.y++;
            else
                ActFrame.y--;
        }
    }

    /**
     * Concreta el siguiente fotograma en la animacion de acuerdo con el tipo
     * de la misma
     */
    public void next() 
    {
        // Desplaza un fotograma en la animacion
        if (ActAnim!=-1)
        {
            switch (Anims[ActAnim].typeAnim)
            {
                case animNone: break;   // Nada
                // Only moves forward along the axis and stops once To is reached.
                case animOnce:  // Reproduce una vez
                                // Si no hemos acabado, incrementamos x ó y
                                if ((ActFrame.x != Anims[ActAnim].To.x) ||
                                   (ActFrame.y != Anims[ActAnim].To.y))
                                {
                                   if (Anims[ActAnim].DirHV==animDirH)
                                      ActFrame.x++;
                                   else
                                      ActFrame.y++;
                                }
                                break;


                case animLoop:  // Al llegar al final vuelve al primer fotograma
                                // At To it jumps back to From, so From follows To with no step in
                                // between.
                                if ((ActFrame.x == Anims[ActAnim].To.x) &&
                                   (ActFrame.y == Anims[ActAnim].To.y))
                                {
                                   ActFrame.x = Anims[ActAnim].From.x;
                                   ActFrame.y = Anims[ActAnim].From.y;

                                }
                                else
                                     nextI();

                                break;

                case animPingPong:      // Recorre la secuencia adelante y atrás
                                        // It reverses at either end and steps at once, so each end
                                        // frame shows once per pass. From 0 to 3 gives
                                        // 0,1,2,3,2,1,0,1.
                                        if ((ActDir==animDirFor) &&
                                           (ActFrame.x == Anims[ActAnim].To.x) &&
                                           (ActFrame.y == Anims[ActAnim].To.y))
                                        {
                                           ActDir=animDirRew;
                                           nextI();
                                        }
                                        else
                                        if ((ActDir==animDirRew) &&
                                           (ActFrame.x == Anims[ActAnim].From.x) &&
                                           (ActFrame.y == Anims[ActAnim].From.y))
                                        {
                                           ActDir=animDirFor;
                                           nextI();
                                        }
                                        else
                                           nextI();

                                        break;

                case animRandom:        // Siguiente fotograma aleatorio
                                        // A new generator is created on every call.
                                        Random r = new Random();

                                        // Picks a tile in From..To inclusive on each axis. With
                                        // From 2 and To 5: 2 + n%4, giving 2 to 5. To below From
                                        // gives a zero or negative range, and a zero range throws
                                        // ArithmeticException.
                                        ActFrame.x=Anims[ActAnim].From.x+Math.abs(r.nextInt())%(Anims[ActAnim].To.x-Anims[ActAnim].From.x+1);
                                        ActFrame.y=Anims[ActAnim].From.y+Math.abs(r.nextInt())%(Anims[ActAnim].To.y-Anims[ActAnim].From.y+1);
                                        break;
            }
        }
    }

    // Situa el frame en el inicio de la animacion
    public void first() 
    {
        // An animation must be active, since ActAnim -1 is not a valid index.
        ActFrame.x = Anims[ActAnim].From.x;
        ActFrame.y = Anims[ActAnim].From.y;
    }

    // Situa el frame en el final de la animacion
    public void last() 
    {
        ActFrame.x = Anims[ActAnim].To.x;
        ActFrame.y = Anims[ActAnim].To.y;
    }

    // Pinta el sprite en la zona X,Y de la pantalla
    public void renderNoClip(Graphics g, int X, int Y) 
    {
        int rX;
        int rY;

        // Shifts the whole sheet so the selected tile lands at X,Y. With tileW 16 and frame x 3,
        // the sheet is drawn at X-48.
        rX=X-ActFrame.x*tileW;
        rY=Y-ActFrame.y*tileH;

        // There is no clip, so any part of the sheet inside the current clip is drawn too.
        g.drawImage(iSprite, rX, rY, g.TOP | g.LEFT);
    }

    // Pinta el sprite en la zona X,Y de la pantalla
    public void render(Graphics g, int X, int Y)
    {
        int rX;
        int rY;
        int cX=g.getClipX(), cY=g.getClipY(), cW=g.getClipWidth(), cH=g.getClipHeight();

        // The clip limits drawing to one tile.
        g.setClip(X, Y, tileW, tileH);

        // Damos el desplazamiento respecto al frame actual
        rX=X-ActFrame.x*tileW;
        rY=Y-ActFrame.y*tileH;

        g.drawImage(iSprite, rX, rY, g.TOP | g.LEFT);
        // The caller's clip is restored.
        g.setClip(cX, cY, cW, cH);
    }

    // Pinta el sprite en la zona X,Y de la pantalla
    // Indicando el background y su origen
    public void render(Graphics g, int X, int Y, Image bg, int Xbg, int Ybg)
    {
        int rX;
        int rY;
        int cX=g.getClipX(), cY=g.getClipY(), cW=g.getClipWidth(), cH=g.getClipHeight();

        // Repaints a tile-sized patch of the background at Xbg,Ybg. bg is drawn at the origin, so
        // it is aligned with the screen.
        g.setClip(Xbg, Ybg, tileW, tileH);
        g.drawImage(bg, 0, 0, g.TOP | g.LEFT);

        // Then draws the current frame at X,Y, clipped to one tile.
        g.setClip(X, Y, tileW, tileH);

        // Damos el desplazamiento respecto al frame actual
        rX=X-ActFrame.x*tileW;
        rY=Y-ActFrame.y*tileH;

        g.drawImage(iSprite, rX, rY, g.TOP | g.LEFT);
        g.setClip(cX, cY, cW, cH);
    }
}

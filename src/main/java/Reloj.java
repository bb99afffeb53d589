/**
 * Clase utilizada para llevar el control del tiempo
 */
public class Reloj 
{
    long TOrig;         // Tiempo de comienzo
    long TPause;
    int Milis;          // Milis
    int Secs;           // Segundos
    int Min;
    int Hour;           // Horas
    int oSecs;
    int oMin;
    boolean changeState=true;  // Indica si hay que cambiar el estado
    boolean paused=false;

    public void resume()
    {
        if (paused)
        {
            // The origin moves forward by the paused duration, so time spent paused is not
            // counted.
            TOrig+=System.currentTimeMillis() - TPause;
            paused=false;

        }
    }

    public void pause()
    {
        if (!paused)
        {
            TPause=System.currentTimeMillis();
            paused=true;
        }
    }

    // Calcula el tiempo transcurrido
    // segundos: Si el valor indicado es distinto de 0, no cuenta el tiempo transcurrido, sino el tiempo restante
    void UpdateTime(int segundos)
    {
        // While paused, the fields keep their last computed values.
        if (!paused)
        {
            int TActual;
            if (segundos==0)
                TActual= (int)(System.currentTimeMillis() - TOrig);
            else
            {
                // This is a countdown: remaining = segundos*1000 minus the elapsed time, clamped
                // at 0. For 60 s with 15000 ms elapsed it gives 45000.
                TActual= (int)(segundos*1000 + TOrig - System.currentTimeMillis());
                if (TActual<0) TActual=0;
            }

            // This splits milliseconds into ms, s, min and h. Hours wrap at 24.
            Milis=TActual%1000;
            TActual=TActual/1000;
            Secs=TActual%60;
            TActual=TActual/60;
            Min=TActual%60;
            TActual=TActual/60;
            Hour=TActual%24;
            TActual=TActual/24;

            // changeState is raised only when the second or minute differs. It is never cleared
            // here.
            if ((oSecs!=Secs) || (oMin!=Min))
            {
                changeState=true;  // Hay cambio de estado
            }

            oSecs=Secs;
            oMin=Min;
        }
    }

    // Inicializacion del reloj
    public void Init()
    {
        TOrig= System.currentTimeMillis();
        changeState=true;
        // -1 can never match a computed value, so the first update always flags a change.
        oSecs=-1;
        oMin=-1;
    }

    // Devuelve el transcurso de milisegundos
    public int GetMilis()
    {
        UpdateTime(0);
        return Milis;
    }

    // Devuelve el timepo restante con respecto al parametro
    public int GetMilis(int T)
    {
        UpdateTime(T);
        return Milis;
    }

    // Devuelve el transcurso de segundos
    public int GetSecs()
    {
        UpdateTime(0);
        // Hours are not included: 1 h 2 min 3 s returns 123.
        return Secs + Min*60;
    }

    // Devuelve el tiempo restante con respecto al parametro
    public int GetSecs(int T)
    {
        UpdateTime(T);
        return Secs + Min*60;
    }

    // Devuelve el transcurso de minutos
    public int GetMin()
    {
        UpdateTime(0);
        return Min;
    }

    // Devuelve el tiempo restante con respecto al parametro
    public int GetMin(int T)
    {
        UpdateTime(T);
        return Min;
    }

    // Devuelve el transcurso de horas
    public int GetHour()
    {
        UpdateTime(0);
        return Hour;
    }

    // Devuelve el tiempo restante con respecto al parametro
    public int GetHour(int T)
    {
        UpdateTime(T);
        return Hour;
    }
}

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Graficos texto
 */
public class GraphTextoSimple {
    public final int MODE_NORMAL = 0; //< Normalizado
    public final int MODE_CENTER = 1; //< Centrado

    private int r, g, b;
    private String Text;
    private Font font;

    /**
     * Constructor
     */
    public GraphTextoSimple() {
    }

    /**
     * Modifica la cadena de texto
     * @param texto Cadena de texto
     */
    public void setTexto(String texto) {
        this.Text = texto;
    }

    /**
     * Modifica el color
     * @param r Red
     * @param g Green
     * @param b Blue
     */
    public void setColor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    /**
     * Modifica la fuente, usando la fuente por defecto
     */
    public void setFont() {
        this.font = Font.getDefaultFont();
    }

    /**
     * Modifica la fuente
     * @param style Sytle
     * @param size Size
     * @param face Face
     */
    public void setFont(int style, int size, int face) {
        this.font = Font.getFont(face, style, size);
    }

    /**
     * Pinta el texto
     * @param g Canvas Graphics
     * @param x Posicion en X
     * @param y Posicion en Y
     * @param right Borde derecho, para el centrado
     * @param Mode Modo alineación
     */
    public void draw(Graphics g, int x, int y, int right, int Mode) {
        // The font must be set with setFont before the first draw, because the field starts unset
        // and is used here to measure the text.
        int sizeW = font.stringWidth(Text);

        g.setFont(font);

        // this.g is needed because the Graphics parameter hides the green field.
        g.setColor(r, this.g, b);
        // A Mode other than MODE_NORMAL or MODE_CENTER draws nothing.
        if (Mode == MODE_NORMAL)
            g.drawString(Text, x, y, g.TOP|g.LEFT);
        else
        if (Mode == MODE_CENTER)
        {
            // For x=10, right=110 and width 40: 10 + (100 - 40) / 2 = 40.
            x = x + (((right - x) - sizeW) / 2);
            g.drawString(Text, x, y,g.TOP|g.LEFT);

        }
    }
}

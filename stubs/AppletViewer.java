/*
 * Stand-in for the applet host (a browser plug-in or an applet viewer), which does not run here.
 * It does the host's part and no more: creates the applet, puts it in a window, calls init()
 * and start(); closing the window calls stop() and destroy() and exits.
 * Run: java -cp target/classes stubs/AppletViewer.java
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletViewer {
    public static void main(String[] args) {
        // Unlike a real viewer, no AppletStub is set here.
        IsotopeCalculatorApplet applet = new IsotopeCalculatorApplet();
        Frame frame = new Frame("Molecular Weight and Isotopic Abundance Calculator");
        frame.add(applet);
        frame.setSize(760, 560);
        applet.init();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        applet.start();
    }
}

/*
 * Builds the applet, flattens its component tree into one list, and drives it as a user would by
 * filling the formula field and firing ItemEvents and ActionEvents straight into the applet's
 * listener methods. Each test then reads the first TextArea and checks its text or colours.
 * Components are found by type and by position in tree order, so the indexes used by pick and
 * press depend on the order in which init adds them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

/**
 * The applet's jobs, driven through its own components as a user would. Needs a display.
 */
public class IsotopeCalculatorAppletTest {

    private IsotopeCalculatorApplet applet;
    private List<Component> components = new ArrayList<>();

    @Before
    public void createApplet() {
        // Set before init so that number formatting uses a dot as the decimal mark, which the
        // expected strings such as "319.7" rely on.
        Locale.setDefault(Locale.US);
        applet = new IsotopeCalculatorApplet();
        applet.init();
        // Collected once, after init; any component added later would not be found by find.
        collect(applet);
    }

    /**
     * Depth-first with the parent listed before its children; this order gives the index that find
     * counts by.
     */
    private void collect(Container container) {
        for (Component component : container.getComponents()) {
            components.add(component);
            if (component instanceof Container)
                collect((Container) component);
        }
    }

    /**
     * Keeps only components of the requested type, in collected order; an index past the last
     * match throws IndexOutOfBoundsException.
     */
    private <T> T find(Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        for (Component component : components)
            if (type.isInstance(component))
                found.add(type.cast(component));
        return found.get(index);
    }

    /** Choices: 0 abundance format, 1 peak order, 2 resolution. */
    private void pick(int choiceIndex, int item) {
        Choice choice = find(Choice.class, choiceIndex);
        choice.select(item);
        // Choice.select does not fire listeners when called from code, so the ItemEvent is built
        // by hand with the newly selected item.
        applet.itemStateChanged(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED,
            choice.getSelectedItem(), ItemEvent.SELECTED));
    }

    /** Buttons: 0 Calculate, 1 Help. */
    private TextArea press(int buttonIndex, String formula) {
        // The formula is set before the event is sent, so the applet sees it when it handles the
        // button.
        find(TextField.class, 0).setText(formula);
        // The command string is empty, so only the event's source tells the applet which button
        // was pressed.
        applet.actionPerformed(new ActionEvent(find(Button.class, buttonIndex),
            ActionEvent.ACTION_PERFORMED, ""));
        return find(TextArea.class, 0);
    }

    @Test
    public void calculateShowsCountsPeaksWeightAndReliability() {
        String text = press(0, "(Fe2O3)2").getText();
        assertTrue(text, text.startsWith("Fe4O6\n(Fe2O3)2\n9\n"));
        assertTrue(text, text.contains("\n319.7\t100.000\n"));
        assertTrue(text, text.contains("\nAverage Molecular Weight: 319.4 amu.\n"));
        assertTrue(text, text.contains("\nReliability of this calculation: 99.972 percent.\n"));
        assertTrue(text, text.endsWith("***THE END***"));
    }

    @Test
    public void actualPercentageFormat() {
        pick(0, 1);
        String text = press(0, "C").getText();
        assertTrue(text, text.contains("\n12.0\t98.930\n13.0\t1.070\n"));
    }

    @Test
    public void highToLowMassOrder() {
        pick(1, 1);
        String text = press(0, "C").getText();
        // With the heavier peak first, 13C is shown relative to 12C: 100 × 1.07 / 98.93 ≈ 1.0816,
        // printed as 1.082.
        assertTrue(text, text.contains("\n2\n13.0\t1.082\n12.0\t100.000\n"));
    }

    @Test
    public void superResolutionPrintsMoreDigits() {
        pick(2, 3);
        String text = press(0, "C").getText();
        assertTrue(text, text.contains("\n12.000000\t100.00000\n"));
    }

    @Test
    public void helpShowsTextsOnLightGray() {
        // The formula is left empty; the expected text is the three help texts joined, with
        // nothing else added.
        TextArea area = press(1, "");
        assertEquals(IsotopeCalculatorApplet.INTRO_TEXT + IsotopeCalculatorApplet.HELP_TEXT
            + IsotopeCalculatorApplet.RELIABILITY_TEXT, area.getText());
        assertEquals(Color.lightGray, area.getBackground());
    }

    @Test
    public void badFormulaShowsRedMessage() {
        TextArea area = press(0, "H2o");
        assertTrue(area.getText().contains("Element symbol should begin with uppercase!"));
        assertEquals(Color.red, area.getForeground());
        // This reuses the same TextArea, which must now show the empty-input message.
        assertTrue(press(0, "").getText().contains("No input !"));
    }
}

/*
 * Runs an AWT applet form that takes a molecular formula and three display settings, then prints
 * either an isotope peak list or fixed help text into one text area. The three Choice widgets
 * drive abundanceMode, peakOrder, resolutionThreshold, abundanceCutoff and the two NumberFormats.
 * init sets these through refreshSettings, and itemStateChanged updates whichever one changed.
 * actionPerformed sends button clicks to calculate or showHelp. calculate hands the formula and
 * current settings to a new IsotopePatternCalculator and formats its parsed tally, peaks, average
 * mass and total abundance, so the formats must exist before the first click.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

public class IsotopeCalculatorApplet extends Applet
    implements ActionListener, ItemListener {

    /**
     * Replaced by a new instance on every calculation, so no calculator state carries over from a
     * previous formula.
     */
    private IsotopePatternCalculator calculator;
    private String resultText;
    /**
     * Result of the last calculate call; false selects the red error display.
     */
    private boolean calculationOk;
    private Panel titlePanel, formulaPanel, optionsPanel, inputPanel, unusedPanel, mainPanel, resultPanel, auxPanel;
    private Button calculateButton, helpButton;
    private TextField formulaField;
    private TextArea resultArea;
    private Color backgroundColor;
    /**
     * abundanceMode is the abundanceChoice index (0 highest peak set to 100, 1 actual percentage)
     * and peakOrder the orderChoice index 0 to 3; both are passed to the calculator unchanged.
     */
    private int unusedCount, unusedIndex, abundanceMode, peakOrder;
    /**
     * Holds the start time during a calculation and the elapsed milliseconds after it.
     */
    private long elapsedMillis;
    private double resolutionThreshold, abundanceCutoff;
    /**
     * Row i belongs to resolutionChoice item i, so the rows must stay in the same order as those
     * items; column 0 becomes resolutionThreshold and column 1 abundanceCutoff, e.g. the default
     * item 1 gives 0.2 and 1.0e-4.
     */
    final static double[][] RESOLUTION_LEVELS = {
        {0.5, 5.0e-3},   // rough and quick
        {0.2, 1.0e-4},   // normal resolution
        {0.1, 1.0e-5},   // high resolution
        {0.01, 1.0e-6}}; // super resolution
    private Choice abundanceChoice, orderChoice, resolutionChoice;
    private NumberFormat massFormat, abundanceFormat;

    /**
     * showHelp prints this first, followed by HELP_TEXT and RELIABILITY_TEXT.
     */
    final static String INTRO_TEXT =
        "\n########  Molecular Weight and Isotopic Abundance Calculator  ########\n\n" +
        "    Copyright(c) 2002 Alex Sample. All rights reserved. \n\n" +
        "   This is my first Java program, I started to learn Java by writing this\n" +
        "small applet.\n" +
        "   This program  can be used  to calculate  the isotopic mass peaks \n" +
        "of molecules or clusters. It is a free software. There is no charge for \n" +
        "using this program. Everyone is permitted to copy and distribute copies \n" +
        "of this program as long as it is not for commercial purpose. \n\n";

    final static String HELP_TEXT =
        "How to use it?\n" +
        "   1. The element symbols should begin with uppercases.\n" +
        "   2. The combination of \"(\" and \")\" is allowed in the formula.\n" +
        "   3. You can put space between the components, such as Example 3.\n" +
        "       But no space is allowed in front of the digits.\n" +
        "   4. You can use mouse to select the results, and press \"Ctrl + C\"\n" +
        "       to copy them, then paste them to other applications, such as \n" +
        "       Notepad or Office.\n\n" +
        "       Example 1:  (Fe2O3)2 \n\n" +
        "       Example 2:  ((Fe2O3)2H2O)20  \n\n" +
        "       Example 3:  ((Fe2 O3)2 H2O)20  \n\n" +
        "       Example of wrong input: ((Fe 2 O3)2 H2O) 20 \n\n";

    final static String RELIABILITY_TEXT =
        "What does the reliability mean? \n" +
        "   The reliability  means  how much you can trust the calculation. \n" +
        "In the calculation,  the mass peaks  with low abundance will  be  \n" +
        "ignored.The \"Reliability\" equals the total abundance of the peaks \n" +
        "shown in the result. For example, Reliability=99.95, it means the \n" +
        "total abundance of the peaks which we ignored is only 0.05 percent. \n" +
        "So we can trust the result.\n\n\n";

    /**
     * Builds the widget tree top-down: the title and formula rows form inputPanel, the format,
     * order, resolution and button rows form settingsPanel, both go into mainPanel, and
     * resultPanel holds the output area. Listeners are registered only on the three choices and
     * the two buttons, which are the sources the event handlers test.
     */
    public void init () {
        Font headingFont = new Font("Arial", Font.BOLD, 14);
        backgroundColor = new Color(192,192,192);
        formulaField = new TextField(70);
        abundanceChoice = new Choice();
        abundanceChoice.add("Highest_Peak_Abundance=100");
        abundanceChoice.add("Actual Percentage");
        abundanceChoice.select(0); //default value: highest peak=100.
        abundanceChoice.addItemListener(this);
        orderChoice = new Choice();
        orderChoice.add("Low to High Mass          ");
        orderChoice.add("High to Low MAss          ");
        orderChoice.add("Low to High Abundance     ");
        orderChoice.add("High to Low Abundance     ");
        orderChoice.select(0); //default value: Mass Low-->High
        orderChoice.addItemListener(this);
        resolutionChoice = new Choice();
        resolutionChoice.add("Rough and Quick     ");
        resolutionChoice.add("Normal Resolution   ");
        resolutionChoice.add("High Resolution     ");
        resolutionChoice.add("Super Resolution    ");
        resolutionChoice.select(1); //default value: normal resolution
        resolutionChoice.addItemListener(this);
        calculateButton = new Button("Calculate");
        calculateButton.addActionListener(this);
        helpButton = new Button("  Help   ");
        helpButton.addActionListener(this);
        resultArea = new TextArea(15, 60);
        resultArea.setForeground(Color.blue);
        resultArea.setFont(new Font("Courier New", Font.PLAIN, 14));
        Label titleLabel = new Label("      Molecular Weight and Isotopic Abundance Calculator",
                                     Label.RIGHT);
        titleLabel.setFont(new Font("Times New Roman", Font.BOLD, 16));
        titleLabel.setForeground(Color.red);
        titlePanel = createPanel(new FlowLayout(FlowLayout.LEFT, 4, 2), backgroundColor);
        titlePanel.add(titleLabel);
        formulaPanel = createPanel(new FlowLayout(FlowLayout.LEFT, 4, 2), backgroundColor);
        Label formulaLabel = new Label("Molecular Formula:", Label.RIGHT);
        formulaLabel.setFont(headingFont);
        formulaPanel.add(formulaLabel);
        formulaPanel.add(formulaField);
        inputPanel = createPanel(new GridLayout(2,1,0,5), backgroundColor);
        inputPanel.add(titlePanel);
        inputPanel.add(formulaPanel);
        Label abundanceLabel = new Label("Abundance Format:", Label.RIGHT);
        abundanceLabel.setFont(headingFont);
        Label orderLabel = new Label("Peak Order :", Label.RIGHT);
        orderLabel.setFont(headingFont);
        Panel abundancePanel = createPanel(new FlowLayout(FlowLayout.LEFT, 2,2), backgroundColor);
        abundancePanel.add(abundanceLabel);
        abundancePanel.add(abundanceChoice);
        Panel orderPanel = createPanel(new FlowLayout(FlowLayout.LEFT, 2,2), backgroundColor);
        orderPanel.add(orderLabel);
        orderPanel.add(orderChoice);
        Panel formatPanel = createPanel(new FlowLayout(FlowLayout.LEFT, 2,2), backgroundColor);
        formatPanel.add(abundancePanel);
        formatPanel.add(new Label("  "));
        formatPanel.add(orderPanel);
        Label resolutionLabel = new Label("Resolution:", Label.RIGHT);
        resolutionLabel.setFont(headingFont);
        Panel resolutionPanel = createPanel(new FlowLayout(FlowLayout.LEFT, 2,2), backgroundColor);
        resolutionPanel.add(resolutionLabel);
        resolutionPanel.add(resolutionChoice);
        Panel buttonPanel = createPanel(new FlowLayout(FlowLayout.LEFT, 30,2), backgroundColor);
        buttonPanel.add(calculateButton);
        buttonPanel.add(helpButton);
        // The resolution row and the buttons share one row of a two-column grid.
        optionsPanel = createPanel(new GridLayout(1,2,30, 2), backgroundColor);
        optionsPanel.add(resolutionPanel);
        optionsPanel.add(buttonPanel);
        Panel settingsPanel = createPanel(new GridLayout(2,1,5, 5), backgroundColor);
        settingsPanel.add(formatPanel);
        settingsPanel.add(optionsPanel);
        mainPanel = createPanel(new GridLayout(2,1,5,5), backgroundColor);
        mainPanel.add(inputPanel);
        mainPanel.add(settingsPanel);
        resultPanel = createPanel(new BorderLayout(2,2), backgroundColor);
        Label resultLabel = new Label("Result :");
        resultLabel.setFont(headingFont);
        resultPanel.add("North", resultLabel);
        resultPanel.add("South", resultArea);
        // Both panels are added to the applet itself, in this order, under its default layout.
        add(mainPanel);
        add(resultPanel);
        setBackground(backgroundColor);
        // Copies the default selections into the fields and creates the number formats, which
        // calculate needs even if no choice is ever changed.
        refreshSettings();
    }

//-----------End of init ----------------------------------

    private void refreshSettings() {
        // Reads all three choices at once; itemStateChanged repeats the resolution part, so any
        // change to the table or the digit pairs has to be made in both places.
        abundanceMode = abundanceChoice.getSelectedIndex();
        peakOrder = orderChoice.getSelectedIndex();
        resolutionThreshold = RESOLUTION_LEVELS[resolutionChoice.getSelectedIndex()][0];
        abundanceCutoff = RESOLUTION_LEVELS[resolutionChoice.getSelectedIndex()][1];
        // Each resolution level fixes the mass and abundance fraction digits; for example level 1
        // gives 1 and 3, so a mass of 159.6882 prints as 159.7 and an abundance of 100 as 100.000.
        switch (resolutionChoice.getSelectedIndex()) {
            case 0: setFormatDigits(0,2); break;
            case 1: setFormatDigits(1,3); break;
            case 2: setFormatDigits(3,4); break;
            case 3: setFormatDigits(6,5); break;
        }
    }

    private Button createButton(String caption, Color color, Font font) {
        Button button = new Button(caption);
        button.setBackground(color);
        button.setFont(font);
        return button;
    }

    /**
     * Every panel is built here so it shares the applet's grey background.
     */
    private Panel createPanel(LayoutManager layout, Color color) {
        Panel panel = new Panel();
        panel.setLayout(layout);
        panel.setBackground(color);
        return panel;
    }

    public void actionPerformed(ActionEvent event) {
        // For the two registered buttons this message is replaced by the output of calculate or
        // showHelp; no other source reaches this method.
        resultArea.setText("\nPlease wait ......");
        if (event.getSource() == calculateButton)
            calculate();
        else if (event.getSource() == helpButton)
            showHelp();
        // Lays out the applet's components again after the result text has changed.
        doLayout();
    }

    /**
     * Updates only the field tied to the choice that fired, leaving the other settings as they
     * were.
     */
    public void itemStateChanged(ItemEvent event) {
        if ( event.getSource() == abundanceChoice )
            abundanceMode = abundanceChoice.getSelectedIndex();
        else if ( event.getSource() == orderChoice )
            peakOrder = orderChoice.getSelectedIndex();
        else if ( event.getSource() == resolutionChoice ) {
            resolutionThreshold = RESOLUTION_LEVELS[resolutionChoice.getSelectedIndex()][0];
            abundanceCutoff = RESOLUTION_LEVELS[resolutionChoice.getSelectedIndex()][1];
            switch (resolutionChoice.getSelectedIndex()) {
                case 0: setFormatDigits(0,2); break;
                case 1: setFormatDigits(1,3); break;
                case 2: setFormatDigits(3,4); break;
                case 3: setFormatDigits(6,5); break;
            }
        }
    }

    private void calculate() {
        calculator = new IsotopePatternCalculator();
        String formula = formulaField.getText();
        resultText = ""; //initialize
        // Holds the start time first; subtracting it from the end time below makes the figure
        // cover only the calculator call.
        elapsedMillis = System.currentTimeMillis();
        calculationOk = calculator.calculate(formula,
            resolutionThreshold, abundanceCutoff, abundanceMode, peakOrder);
        elapsedMillis = System.currentTimeMillis() - elapsedMillis;
        // On failure the calculator's message is shown in red instead of the results.
        if (!calculationOk) {
            resultText = calculator.message;
            resultArea.setForeground(Color.red);
            resultArea.setBackground(Color.white);
        } else {
            resultArea.setForeground(Color.blue);
            resultArea.setBackground(Color.white);
            // Writes the merged tally as symbol then count with no separators, e.g. symbols Fe, O
            // with counts 4, 6 give Fe4O6.
            for (int component = 0; component < calculator.parsed.size; component++) {
                resultText = resultText.concat(calculator.parsed.symbols[component]);
                resultText = resultText.concat(Integer.toString(calculator.parsed.counts[component]));
            }
            resultText = resultText.concat("\n");
            // The output then has the calculator's formula string on its own line, the peak count
            // on the next, and one line per peak with mass and abundance separated by a tab.
            resultText = resultText.concat(calculator.formula);
            resultText = resultText.concat("\n");
            resultText = resultText.concat(Integer.toString(calculator.peakCount));
            for (int i = 0; i < calculator.peakCount ; i++) {
                resultText = resultText.concat("\n");
                resultText = resultText.concat(massFormat.format(calculator.peaks[i].mass));
                resultText = resultText.concat("\t");
                resultText = resultText.concat(abundanceFormat.format(calculator.peaks[i].abundance));
            }
            resultText = resultText.concat("\nAverage Molecular Weight: "+
                massFormat.format(calculator.averageMass)+" amu.");
            // totalAbundance is multiplied by 100 for the percent label; e.g. 0.9995 prints as
            // 99.950 with normal resolution's three digits.
            resultText = resultText.concat("\nReliability of this calculation: "+
                abundanceFormat.format(100.0 * calculator.totalAbundance)+" percent.");
        }
        // setText discards earlier output, and the timing line and end marker are appended after
        // both success and error text.
        resultArea.setText(resultText);
        resultArea.append("\nTime Used: "+
            Long.toString(elapsedMillis)+" milliseconds.");
        resultArea.append("\n      ***THE END***");
    }

    private void showHelp() {
        // The light grey background sets help apart from results, which calculate always shows on
        // white.
        resultArea.setForeground(Color.blue);
        resultArea.setBackground(Color.lightGray);
        resultArea.setText(INTRO_TEXT + HELP_TEXT + RELIABILITY_TEXT);
    }
    
    /**
     * Builds fresh formats on each call. Equal minimum and maximum fraction digits give a fixed
     * count by padding or rounding, and disabling grouping keeps 1234.5 from printing as 1,234.5.
     * The decimal separator follows the default locale.
     */
    private void setFormatDigits(int massDigits, int abundanceDigits) {
        massFormat = NumberFormat.getInstance();
        massFormat.setGroupingUsed(false);
        massFormat.setMaximumFractionDigits(massDigits);
        massFormat.setMinimumFractionDigits(massDigits);
        abundanceFormat = NumberFormat.getInstance();
        abundanceFormat.setGroupingUsed(false);
        abundanceFormat.setMaximumFractionDigits(abundanceDigits);
        abundanceFormat.setMinimumFractionDigits(abundanceDigits);
    }

}

/*
 * Calls IsotopePatternCalculator.calculate directly and checks its boolean result, its message,
 * the parsed symbol and count arrays, and the peak abundances. Every check goes through run, which
 * asserts the return value before the test reads any other field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the applet's jobs rest on, through IsotopePatternCalculator.calculate.
 */
public class IsotopePatternCalculatorTest {

    private IsotopePatternCalculator run(String formula, boolean expected) {
        // Default settings are threshold 0.2, cutoff 1.0e-4 and peak type 0; the last argument to
        // calculate is always 0 in these tests.
        return run(formula, 0.2, 1.0e-4, 0, expected);
    }

    private IsotopePatternCalculator run(String formula, double threshold, double cutoff,
                                         int peakType, boolean expected) {
        IsotopePatternCalculator calculator = new IsotopePatternCalculator();
        // The calculator's message is the failure text, so a wrong result shows why the calculator
        // accepted or rejected the formula.
        assertEquals(calculator.message, expected,
            calculator.calculate(formula, threshold, cutoff, peakType, 0));
        return calculator;
    }

    private String tally(IsotopePatternCalculator calculator) {
        String text = "";
        // Only the first size entries count; each symbol is followed by its merged count.
        for (int i = 0; i < calculator.parsed.size; i++)
            text += calculator.parsed.symbols[i] + calculator.parsed.counts[i] + " ";
        return text;
    }

    @Test
    public void groupsMultiplyAndRepeatedSymbolsMerge() {
        // Multipliers compose: C gets 1 × 2 × 3 = 6 and H gets 3 × 2 × 3 = 18.
        assertEquals("C6 H18 ", tally(run("((CH3)2)3", true)));
        // The two Fe2 parts merge into Fe4, which keeps the place of Fe's first appearance.
        assertEquals("Fe4 O3 ", tally(run("Fe2O3Fe2", true)));
    }

    @Test
    public void parseErrorsAndUnknownSymbolsAreReported() {
        assertTrue(run("2H", false).message.contains("Element Symbol cannot start with digits!"));
        assertTrue(run("(H2", false).message.contains("Illegal character in the formula!"));
        assertTrue(run("H2Xx", false).message.contains("One of the element symbols is incorrect!  Xx"));
        // Tc is a known symbol with no isotope data, a different error from the unknown symbol Xx.
        assertTrue(run("Tc", false).message.contains("No data available for the element:  Tc !"));
    }

    @Test
    public void normalizations() {
        IsotopePatternCalculator relative = run("C", true);
        assertEquals(100.0, relative.peaks[0].abundance, 1e-9);
        assertEquals(100.0 * 1.07 / 98.93, relative.peaks[1].abundance, 1e-9);
        // Peak type 1 reports the raw percentages 98.93 and 1.07 rather than scaling the largest
        // peak to 100.
        IsotopePatternCalculator percent = run("C", 0.2, 1.0e-4, 1, true);
        assertEquals(98.93, percent.peaks[0].abundance, 1e-9);
        assertEquals(1.07, percent.peaks[1].abundance, 1e-9);
    }

    @Test
    public void moleculeTooBigIsReported() {
        assertTrue(run("Hg60Sn60", 0.01, 1.0e-6, 0, false).message
            .contains("Molecule is to big, or too many isotopic peaks!"));
        // Even a small formula hits the limit when the threshold is 1.0e-6 and the cutoff is 0.
        assertTrue(run("Sn3Xe", 1.0e-6, 0.0, 0, false).message
            .contains("Molecule is to big, or too many isotopic peaks!"));
    }
}

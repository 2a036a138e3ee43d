/**
 * Computes the isotopic peak pattern of a formula. It parses the formula into element counts, then
 * adds one atom at a time by combining the current peaks with that element's isotopes. After each
 * atom it merges peaks that lie closer than the resolution and trims weak peaks by the cutoff.
 * Results are left in the public fields. An instance reuses all of its arrays, so two calls on one
 * instance at the same time would overwrite each other's work.
 */
public class IsotopePatternCalculator implements ElementSymbols, IsotopeData {

    /**
     * Indices into errorMessages.
     */
    static final int ERROR_LOWERCASE_START = 0;
    static final int ERROR_DIGIT_START = 1;
    static final int ERROR_ILLEGAL_CHAR = 2;
    static final int ERROR_BAD_SYMBOL = 3;
    static final int ERROR_NO_DATA = 4;
    static final int ERROR_TOO_BIG = 5;

    /**
     * The character classes are ASCII only, so any other letter, accented ones included, falls to
     * the illegal-character branch of parseFormula.
     */
    static final String UPPERCASE_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    static final String LOWERCASE_LETTERS = "abcdefghijklmnopqrstuvwxyz";
    static final String DIGIT_CHARS = "0123456789";


    /**
     * Each message starts with a newline, so messages appended one after another stay one per
     * line.
     */
    static final String[] errorMessages = {
        "\nElement symbol should begin with uppercase!",
        "\nElement Symbol cannot start with digits!",
        "\nIllegal character in the formula!",
        "\nOne of the element symbols is incorrect!  ",
        "\nNo data available for the element:  ",
        "\nMolecule is to big, or too many isotopic peaks!"
    };


    /**
     * Field initializers run before this body, so workPeaks (4000) and isotopePeaks (100) already
     * exist but hold nulls. Every slot of all three arrays gets an object here, because the
     * calculation only writes mass and abundance into existing peaks.
     */
    public IsotopePatternCalculator() {
        //Create and initialize peak arrays.
        peaks = new IsotopePeak[1000];
        for (int i = 0; i < workPeaks.length; i++) {
            workPeaks[i] = new IsotopePeak();
        }
        for (int i = 0; i < isotopePeaks.length; i++) {
            isotopePeaks[i] = new IsotopePeak();
        }
        for (int i = 0; i < peaks.length; i++) {
            peaks[i] = new IsotopePeak();
        }
        parsed = new ElementTally();//Default parsing buffer
    }

//------------------------------------------------------------------------------------------------------
// Main calculation method
//------------------------------------------------------------------------------------------------------	

    public boolean calculate(String s, double threshold, double cutoff, int peakType, int sortBy) {

        // Returns true only when the formula parses, every symbol is known, every element has
        // natural-abundance data and the arrays did not overflow. Otherwise the reasons are
        // appended to message, which is not cleared here, so text from earlier calls stays in
        // front. threshold becomes the merge resolution in mass units. sortBy is 1 for mass
        // descending, 2 for abundance ascending, 3 for abundance descending, and anything else for
        // mass ascending. peakType 1 gives percent; anything else scales the largest peak to 100.
        formula = s;
        //Allocate parsing buffer
        parsed.allocate(formula.length() + 1);
        // The buffer is reused by every call, so it must start empty. Entries are added one per
        // uppercase letter, which the length + 1 passed to allocate covers.
        parsed.size = 0;

        valid = true;
        // An empty formula passes through parseFormula and checkElements without effect and
        // returns false below with only this message.
        if (formula.length() == 0) {
            valid = false;
            message += "\nNo input !";
        }
        calculable = true;

//------------------------------------------------------------------------------------------------------	
//  Parse the formula, add the peak data from the isotopeTable array, and add all the possible peaks together
//------------------------------------------------------------------------------------------------------	

        parseFormula(formula, 1);//Parse the formula

        // This runs even after parsing failed, so one call reports parse errors and unknown
        // symbols together.
        checkElements(); //Check symbols for validity

        if (!valid) //Go on only if the formula is valid
        {
            return false;
        }

        parsed.mergeDuplicates();//Combine identical elements

        computePattern(threshold, cutoff);//Compute possible peaks, 
//with the cutoff and the resolution adjustments

        if (calculable) {
            //Sort peaks
            if (sortBy == 1) {
                // Sorting comes before scaling; both scalings multiply every peak by the same
                // positive factor, so the order survives.
                sortByMassDescending(peaks, peakCount);
            } else if (sortBy == 2) {
                sortByAbundanceAscending(peaks, peakCount);
            } else if (sortBy == 3) {
                sortByAbundanceDescending(peaks, peakCount);
            } else {
                sortByMassAscending(peaks, peakCount);//Default
            }

            //Normalize abundances
            if (peakType == 1) {
                scaleToPercent(peaks, peakCount);//Mole percent
            } else {
                normalizeToMax(peaks, peakCount);//Relative (default)
            }
            return true;
        } else {
            // With calculable false the peaks are left unsorted and unscaled.
            return false;
        }
    }


//----------------------------------------------------------------------------------| 
//Utilities to support the calculation process                                      |
//----------------------------------------------------------------------------------|

    private void parseFormula(String s, int q) {
        //Parses the input string to identify element symbols and their repetition counts,
        //stores symbols and the repetition counts in separate arrays.

        int pos, pos2, pos3, q2, w, digitCount, factor;
        // q multiplies every count found in s. The top call passes 1, and a parenthesized group
        // passes q times its own suffix. For ((CH3)2)3 the inner call gets 6 and records C 6 and H
        // 18. All levels append to the same parsed buffer, so one element can appear several
        // times. An error sets valid to false and adds a message, but scanning goes on.
        int length = s.length();
        String segment;

        /*Note: An *element* corresponds to a unique symbol (e.g. Na).
	      A chemical *species* is a set of element symbols (e.g. NaHCO3), 
        the number of different species can be arbitrarily large */

        for (pos = 0; pos < length; pos++) {
            //Check if character is a proper uppercase symbol
            if ((UPPERCASE_LETTERS.indexOf(s.charAt(pos))) != -1) {
                //Extract element symbol
                pos2 = parsed.size;//Index of the first empty element
                // A symbol is one uppercase letter plus every lowercase letter after it. Uub is
                // taken this way, and so is an unknown string such as Xyz, which checkElements
                // later rejects.
                pos3 = pos;
                pos++; //Skip the uppercase letter
                while (((pos < length) && (LOWERCASE_LETTERS.indexOf(s.charAt(pos))) != -1)) {
                    pos++; //That is: read *all* lowercase letters following the 1st one
                }
                segment = s.substring(pos3, pos);
                parsed.symbols[pos2] = segment; //Element symbol

                //Extract number of repetitions for the given symbol
                pos3 = pos; //Index just after the symbol
                while ((pos < length) && (DIGIT_CHARS.indexOf(s.charAt(pos))) != -1) {
                    pos++;
                }
                // A count of 0 is accepted and leaves the element out of the pattern, because
                // computePattern adds the element count times. A digit run too large for int makes
                // parseInt throw NumberFormatException.
                if (pos > pos3) {
                    //if the next string segment is digit ?
                    segment = s.substring(pos3, pos);
                    w = Integer.parseInt(segment); //Repetition factor
                    // w * q is plain int arithmetic and wraps around on overflow.
                    parsed.counts[pos2] = w * q; //Adjust for repetition:
                    //non-trivial case
                } else {
                    parsed.counts[pos2] = q;//Adjust for repetition:
                    //trivial case (no number after the element)
                }
                parsed.size++; //Count the new entry
                // pos now points past the count. Stepping back one place lets the for loop's pos++
                // land on the next unread character instead of skipping it.
                pos--;         //Adjust index for loop control
                //---------------------------------------------------------------
            }
            //*Recursively* parse the *parenthesized sub-formula* between the 
            //parentheses, multiply repetitions of each element in the subformula
            //by the factor following the subformula.
            else if (("(").indexOf(s.charAt(pos)) != -1) {
                // The scan tracks nesting depth so that inner pairs are passed over. It stops at
                // the matching close parenthesis or at the last character.
                pos3 = pos + 1; //Start of the sub-formula, just after the opening parenthesis
                pos2 = 1; //Nesting depth
                q2 = 1;
                while ((pos2 != 0) && (pos < length - 1)) {
                    pos++;
                    if (("(").indexOf(s.charAt(pos)) != -1) {
                        pos2++; //Nested opening parenthesis
                    } else if ((")").indexOf(s.charAt(pos)) != -1)//Closing parenthesis
                    {
                        pos2--;
                    }
                }   //Search for the closing parenthesis
                //pos3 = index after the open parenthesis, pos = index of close parenthesis.
                //Check if the parentheses are balanced
                if (pos2 == 0) {
                    //Get the repetition number for the parenthesized subformula:
                    pos2 = pos;
                    digitCount = 0;
                    q2 = 1;
                    // Reads the digits after the close parenthesis. On the first non-digit, pos
                    // steps back, so pos ends on the last digit, or on the parenthesis if there
                    // are no digits.
                    while ((pos < length - 1) && (q2 != 0)) {
                        pos++;
                        if ((DIGIT_CHARS.indexOf(s.charAt(pos))) != -1) {
                            digitCount++;
                        } else {
                            q2 = 0;//End of numeric characters
                            pos--;
                        }
                    }   //End of while..

                    if (digitCount > 0) {
                        segment = s.substring(pos2 + 1, pos2 + 1 + digitCount);
                        factor = q * Integer.parseInt(segment);
                    } else {
                        factor = q * 1;
                    }

                    // Only the inside of the group is passed on, without the parentheses; an empty
                    // pair () adds nothing.
                    segment = s.substring(pos3, pos2);
                    parseFormula(segment, factor);
                } else {
                    // Unbalanced: pos is already at the last character, so the rest of the string
                    // is not scanned and only this one message is added.
                    valid = false;
                    message += errorMessages[ERROR_ILLEGAL_CHAR];//Can't be parsed with 
                    //unbalanced parentheses
                }
            } //Any other character except a space is an error
            else if (!(" ").equals(s.substring(pos, pos + 1))) { //Spaces are ignored
                // A lowercase letter reaches here only when it does not follow a symbol, as in
                // H2o. A digit reaches here only when no symbol or group precedes it, as in 2H or
                // H 2. A stray close parenthesis takes the last branch.
                if ((LOWERCASE_LETTERS.indexOf(s.charAt(pos))) != -1) {
                    valid = false;
                    message += errorMessages[ERROR_LOWERCASE_START];
                } else if ((DIGIT_CHARS.indexOf(s.charAt(pos))) != -1) {
                    valid = false;
                    message += errorMessages[ERROR_DIGIT_START];
                } else {
                    valid = false;
                    message += errorMessages[ERROR_ILLEGAL_CHAR];
                }

            }
        }//--------------------------------End of the scanning loop--------------------------------//          
    }//--------------------------------End of formula parsing procedure------------------------------//


//-----------------------------------------------------------------------------------------------//
//Check symbols for validity by comparing with the data on record



    private void checkElements() {
        // Checks every entry, so all bad symbols are listed. Only SYMBOLS positions from 1 upward
        // are compared, so an element value of 0 means the symbol was not found.
        int element;                          //Ordinal number of this element
        String symbol;                        //Current symbol

        for (int entry = 0; entry < parsed.size; entry++) {
            element = 0;
            symbol = parsed.symbols[entry];
            for (int pos = 1; pos < SYMBOLS.length; pos++) {
                if (symbol.equals(SYMBOLS[pos])) {
                    element = pos;
                }
            }
            if (element == 0) {
                valid = false;
                message += errorMessages[ERROR_BAD_SYMBOL] + symbol;
            }
        }
    }//-----------------------------------------------------------------------------------------------//

    private void loadIsotopes(String symbol) {
        //Retrieves the data for the given element from the isotopeTable array.
        int ordinal;
        // Same lookup as checkElements. The position in SYMBOLS is used directly as the row of
        // isotopeTable, so both lists must stay in atomic-number order.
        ordinal = 0;
        for (int pos = 1; pos < SYMBOLS.length; pos++) {
            if (symbol.equals(SYMBOLS[pos])) {
                ordinal = pos; //Start from 1, to comply with the numbering convention
            }
        }
        // A symbol beyond the last table row gets the "No data available" message.
        if (ordinal < isotopeTable.length) {
            isotopeCount = isotopeTable[ordinal].length;
            for (int isotope = 0; isotope < isotopeCount; isotope++) {
                isotopePeaks[isotope].mass = isotopeTable[ordinal][isotope][0];
                isotopePeaks[isotope].abundance = isotopeTable[ordinal][isotope][ABUNDANCE_COLUMN];
                // The copy is scaled, not the table: 98.93 becomes 0.9893, and a -100 marker
                // becomes -1.0.
                isotopePeaks[isotope].abundance /= 100.0;//Scale 0..100 to 0..1
            }
        } else {
            isotopeCount = 0;
            calculable = false;
            message += errorMessages[ERROR_NO_DATA] + symbol + " !";
        }
        // Only the first isotope is tested. After a failure, the whole pattern loop still runs,
        // and calculate then returns false.
        if (isotopePeaks[FIRST_ISOTOPE].abundance < 0) {
            calculable = false;
            message += errorMessages[ERROR_NO_DATA] + symbol + " !";
        }
    }//-----------------------------------------------------------------------------------------------//


    private void computePattern(double resolution, double cutoff) {
        /*Compute pattern of the isotopic cluster
	  peaks - main peak list (combines all elements)
	  workPeaks - the array used for intermediate calculations
	  isotopePeaks - isotopic peaks of the current element
	  Procedure: combine the current peaks with the isotopic peaks, once for each occurrence of each element*/

        //Start with a single zero-mass peak of unit abundance:
        peaks[0].mass = 0.0;
        // A zero-mass peak of abundance 1 is the neutral start: combining it with carbon gives
        // {12.000000: 0.9893, 13.003355: 0.0107}.
        peaks[0].abundance = 1.0;
        peakCount = 1;

        //Assemble the peak array containing all possible peaks of the given ion
        for (int elementPos = 0; elementPos < parsed.size; elementPos++) //Loop over different elements
        {
            loadIsotopes(parsed.symbols[elementPos]);//Loads the isotopic data of the current element
            // Adds one atom per pass. For C2 with a resolution between 0 and 1.003355, the second
            // pass gives 24.000000 at 0.9893² ≈ 0.97871, then 25.003355 at 2 × 0.9893 × 0.0107 ≈
            // 0.02117 after its two equal-mass work peaks merge, and 26.006710 at 0.0107² ≈
            // 0.000114.
            for (int i3 = 0; i3 < parsed.counts[elementPos]; i3++) //Loop over repeated occurrences of the element
            {
                // Trimming before each pass keeps the work list small. It leaves peaks sorted by
                // abundance, which does not matter because every peak is combined with every
                // isotope.
                peakCount = findCutoff(peakCount, cutoff); //Cutoff the peak list by throwing out unimportant peaks
                //isotopePeaks are the isotopes of the current element, e.g. S34, C13 and so on.
                combinedCount = 0;
                // This writes peakCount × isotopeCount work peaks into the 4000 slots of
                // workPeaks.
                combine:
                for (int i1 = 0; i1 < peakCount; i1++) { //Now compute the contributions of the isotopes of the current element
                    for (int i2 = 0; i2 < isotopeCount; i2++) {
                        if (combinedCount >= workPeaks.length) {
                            calculable = false;
                            message += errorMessages[ERROR_TOO_BIG];
                            break combine;
                        }
                        //Combine current peaks with isotopic peaks of the same element:
                        workPeaks[combinedCount].mass = peaks[i1].mass + isotopePeaks[i2].mass;
                        workPeaks[combinedCount].abundance = peaks[i1].abundance * isotopePeaks[i2].abundance;
                        combinedCount++;

                    }//-----------------------------------------------------------------------------------//
                }

                //--------------------------------------------------------------------------------------//
                // The merged result must fit in the 1000 slots of peaks.
                peakCount = combinePeaks(resolution, combinedCount);
                //Coalesces nearby peaks as defined by the resolution, summing their abundances
            }
        }

        // Final trim after the last atom. It leaves the peaks sorted by abundance, and calculate
        // re-sorts them afterwards.
        peakCount = findCutoff(peakCount, cutoff);

        //Compute the abundance-weighted average mass and the total abundance of the peaks
        computeAverage(peaks, peakCount);
    }//-----------------------------------------------------------------------------------------------//


//Merge the work peaks that lie closer than the resolution into the main peak list

    private int combinePeaks(double resolution, int workCount) {
        // Sorts the work peaks by mass and copies them into peaks. Each run of work peaks lying
        // less than resolution above the first peak of the run is folded into that first peak.
        // The merged peak keeps the lowest mass and the summed abundance; it is not moved to a
        // weighted mass. With resolution 0 even identical masses stay separate, since 0 is not
        // less than 0.
        int peakCount2;
        peakCount2 = 0;
        sortByMassAscending(workPeaks, workCount);
        for (int workIndex = 0; workIndex < workCount; workIndex++) {
            if (peakCount2 >= peaks.length) {
                calculable = false;
                message += errorMessages[ERROR_TOO_BIG];
                break;
            }
            peaks[peakCount2].mass = workPeaks[workIndex].mass; //Создание массива масс пиков
            peaks[peakCount2].abundance = workPeaks[workIndex].abundance; //Создание массива интенсивностей пиков
            while (((workIndex + 1) < workCount) && ((workPeaks[workIndex + 1].mass - peaks[peakCount2].mass) < resolution)) {
                peaks[peakCount2].abundance = peaks[peakCount2].abundance + workPeaks[workIndex + 1].abundance; //Накопление интенсивности
                workIndex++;
            }//Cycle to cover all the combined peaks
            peakCount2++;
        } //----------------------------------------//
        return peakCount2;
    }

    /**
     * Sorts by abundance, largest first, so that the kept peaks are the leading entries and the
     * returned count cuts the list there. With cutoff 0, 1.0 / cutoff is infinite, no ratio
     * exceeds it, and every peak is kept.
     */
    private int findCutoff(int peakCount1, double cutoff) {
        //Truncates the peak list by discarding peaks below cutoff thresholds
        int peakNumber = 0;
        sortByAbundanceDescending(peaks, peakCount1); //Sort by abundance, intensities are now decreasing
        while (peakNumber < peakCount1 && !(peaks[0].abundance / peaks[peakNumber].abundance > 1.0 / cutoff)) {
            peakNumber++;
        }//Cycle to make cutoff by intensity
        return peakNumber;
    }//---------------------------------------------------------------//

//Merge peaks that lie closer than the given mass distance

    private int mergePeaks(IsotopePeak[] iPeaks, int mergedCount, double massDistance) {
        // Walks from the last entry down. An entry within massDistance of an earlier entry is
        // folded into the first such entry and removed by shifting the tail down one place. The
        // reduced count is returned, and the slots past it hold stale copies.
        for (int peakNumber = mergedCount - 1; peakNumber > 0; peakNumber--) {
            //Loop over the lower-mass part of the iPeak array from the most massive peak down
            for (int ordinal = 0; ordinal < peakNumber; ordinal++) {
                if (Math.abs(iPeaks[peakNumber].mass - iPeaks[ordinal].mass) < massDistance) {
                    //Look for the first smaller-mass peak that is closer to the current peak than the mass distance
                    iPeaks[ordinal].abundance += workPeaks[peakNumber].abundance;
                    //Add current peak abundance to the found peak
                    for (int ordinal2 = peakNumber; ordinal2 < mergedCount - 1; ordinal2++) {
                        //Shift the array down to exclude the current peak
                        iPeaks[ordinal2].mass = iPeaks[ordinal2 + 1].mass;
                        iPeaks[ordinal2].abundance = iPeaks[ordinal2 + 1].abundance;
                    }
                    mergedCount -= 1;//Reduce by one for the discarded mass
                    break; //No need to go further
                }
            }
        }//---------------------------------------------------------------------------------------------//
        return mergedCount;
    } //--------------------------------------------------------------------------------------------//

//----------------------------------------------------------------------------------------------------------//
// General manipulations on arrays of peaks
//----------------------------------------------------------------------------------------------------------//

    private int copyPeaks(IsotopePeak[] peaksDest, IsotopePeak[] peaksSrc, int peakCount1) {
        //Copies the source peaks onto the destination peaks, returns the number of copied peaks
        for (int pos = 0; pos < peakCount1; pos++) {
            // Copies field values into the existing destination objects, so the two arrays never
            // share a peak object.
            peaksDest[pos].mass = peaksSrc[pos].mass; //Создание массива масс пиков
            peaksDest[pos].abundance = peaksSrc[pos].abundance; //Создание массива интенсивностей пиков
        }
        return peakCount1;
    }//-----------------------------------------------------------------------------------------------------------//

    /**
     * Abundance-weighted mean mass. For a lone C it is (0.9893 × 12 + 0.0107 × 13.003355) / 1.0 ≈
     * 12.0107. This runs before scaling, so totalAbundance is the fraction of the molecule kept
     * after the cutoffs. With no peaks the division is 0/0, which gives NaN.
     */
    private void computeAverage(IsotopePeak[] iPeaks, int peakCount) {
        //Compute the average mass of the peaks array
        averageMass = 0.0;
        double abundanceSum = 0.0;
        for (int ordinal = peakCount - 1; ordinal > -1; ordinal--) {
            averageMass += iPeaks[ordinal].abundance * iPeaks[ordinal].mass;
            abundanceSum += iPeaks[ordinal].abundance;
        }
        averageMass /= abundanceSum;
        totalAbundance = abundanceSum;
    }//--------------------------------------------------------------------------------------------//

//------------------------------------------------------------------------------------------------//
//Diverse sorting routines
//------------------------------------------------------------------------------------------------//
//Sort peaks in ascending order by mass

    private void sortByMassAscending(IsotopePeak[] data, int dataSize) {
        // Exchange sort over the first dataSize entries, O(n²). It swaps field values rather than
        // objects, and equal keys keep no guaranteed order.
        double tempMass, tempAbundance;
        for (int i1 = 0; i1 < dataSize - 1; i1++) {
            for (int i2 = i1 + 1; i2 < dataSize; i2++) {
                if (data[i1].mass > data[i2].mass) {
                    tempMass = data[i1].mass;
                    data[i1].mass = data[i2].mass;
                    data[i2].mass = tempMass;
                    tempAbundance = data[i1].abundance;
                    data[i1].abundance = data[i2].abundance;
                    data[i2].abundance = tempAbundance;
                }
            }
        }
    }//------------------------------------------------------------------------------------------------//
//Sort peaks in descending order by mass

    private void sortByMassDescending(IsotopePeak[] data, int dataSize) {
        // Same exchange sort as sortByMassAscending with the comparison reversed.
        double tempMass, tempAbundance;
        for (int i1 = 0; i1 < dataSize - 1; i1++) {
            for (int i2 = i1 + 1; i2 < dataSize; i2++) {
                if (data[i1].mass < data[i2].mass) {
                    tempMass = data[i1].mass;
                    data[i1].mass = data[i2].mass;
                    data[i2].mass = tempMass;
                    tempAbundance = data[i1].abundance;
                    data[i1].abundance = data[i2].abundance;
                    data[i2].abundance = tempAbundance;
                }
            }
        }
    }//------------------------------------------------------------------------------------------------//
//Sort peaks in ascending order by abundance

    private void sortByAbundanceAscending(IsotopePeak[] data, int dataSize) {
        // Same exchange sort, keyed on abundance.
        double tempMass, tempAbundance;
        for (int i1 = 0; i1 < dataSize - 1; i1++) {
            for (int i2 = i1 + 1; i2 < dataSize; i2++) {
                if (data[i1].abundance > data[i2].abundance) {
                    tempMass = data[i1].mass;
                    data[i1].mass = data[i2].mass;
                    data[i2].mass = tempMass;
                    tempAbundance = data[i1].abundance;
                    data[i1].abundance = data[i2].abundance;
                    data[i2].abundance = tempAbundance;
                }
            }
        }
    }//------------------------------------------------------------------------------------------------//
//Sort peaks in descending order by abundance

    private void sortByAbundanceDescending(IsotopePeak[] data, int dataSize) {
        // Same exchange sort, keyed on abundance, largest first.
        double tempMass, tempAbundance;
        for (int i1 = 0; i1 < dataSize - 1; i1++) {
            for (int i2 = i1 + 1; i2 < dataSize; i2++) {
                if (data[i1].abundance < data[i2].abundance) {
                    tempMass = data[i1].mass;
                    data[i1].mass = data[i2].mass;
                    data[i2].mass = tempMass;
                    tempAbundance = data[i1].abundance;
                    data[i1].abundance = data[i2].abundance;
                    data[i2].abundance = tempAbundance;
                }
            }
        }
    }//------------------------------------------------------------------------------------------------//

    /**
     * Abundances here are fractions of the whole molecule, so for a lone C, 0.9893 becomes 98.93.
     */
    private void scaleToPercent(IsotopePeak[] iPeaks, int peakCount) {
        //Scale array of peaks to mole percent
        for (int ordinal = 0; ordinal < peakCount; ordinal++) {
            iPeaks[ordinal].abundance = 100.0 * iPeaks[ordinal].abundance;
        }
    }//--------------------------------------------------------------//

    /**
     * The largest peak becomes 100; for a lone C, the 13.003355 peak becomes 1.07 / 98.93 × 100 ≈
     * 1.08. If no abundance exceeds 0, maxAbundance stays 0 and the division yields NaN or
     * Infinity.
     */
    private void normalizeToMax(IsotopePeak[] iPeaks, int peakCount) {
        //Scale array of peaks to the maximum peak 100%
        double maxAbundance = 0.0;
        for (int ordinal = 0; ordinal < peakCount; ordinal++) {

            if (maxAbundance < iPeaks[ordinal].abundance) {
                maxAbundance = iPeaks[ordinal].abundance;
            }

        }
        for (int ordinal = 0; ordinal < peakCount; ordinal++) {
            iPeaks[ordinal].abundance = 100.0 * iPeaks[ordinal].abundance / maxAbundance;
        }
    } //--------------------------------------------------------------//


    /**
     * Only the first peakCount entries are results; the other slots keep leftovers from earlier
     * steps.
     */
    public IsotopePeak[] peaks;
    public int peakCount;          //Total current size of peaks array
    public String formula;         //Molecular formula
    public double averageMass;
    public double totalAbundance;
    /**
     * calculate appends to this and does not clear it.
     */
    public String message = " ";


    public ElementTally parsed;       //Temporary buffer for formula parsing
    /**
     * Set to false by parse errors and unknown symbols.
     */
    private boolean valid;                  //Valid formula only can be parsed
    /**
     * Set to false by an element without natural-abundance data or by a work array that is too
     * small.
     */
    private boolean calculable;             // Check for acceptable peak size
    /**
     * 4000 slots bound peakCount × isotopeCount in one combination pass.
     */
    private IsotopePeak[] workPeaks = new IsotopePeak[4000];//Work array for peak combinations
    /**
     * 100 slots bound the isotope rows of any one element in isotopeTable.
     */
    private IsotopePeak[] isotopePeaks = new IsotopePeak[100];
//Array of peaks for the current element
    private int combinedCount;      //Number of combined peaks in workPeaks
    private int isotopeCount;       //Number of peaks for the current element



}

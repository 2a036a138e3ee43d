/**
 * Holds parallel arrays of element symbols and counts, of which only the first size entries are in
 * use; allocate creates the arrays but leaves size alone, and mergeDuplicates folds each repeated
 * symbol into its first occurrence.
 */
class ElementTally {
    public String[] symbols;
    public int[] counts;
    public int size; // actual count of different elements

    public void allocate(int n) {
        symbols = new String[n];
        counts = new int[n];
    }

    public void mergeDuplicates() {
        //calibrate the actual number of different elements (merge duplicates)
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                if (symbols[i].equals(symbols[j])) {
                    // The duplicate's count is added to the first occurrence, and the rest of both
                    // arrays is then shifted left one slot over it.
                    counts[i] += counts[j];
                    for (int k = j + 1; k < size; k++) {
                        symbols[k - 1] = symbols[k];
                        counts[k - 1] = counts[k];
                    }
                    size--;
                    // Stepping back rechecks slot j, which now holds the entry shifted into it.
                    j--;
                }
            }
        }
    }
}

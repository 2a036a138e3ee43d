/**
 * Implementing classes see SYMBOLS unqualified. The array has 113 entries, so valid ordinals run 1
 * to 112 (Uub). final fixes only the reference; its entries can still be reassigned.
 */
public interface ElementSymbols {

	/* Element symbols in the order of the Periodic Table of elements. The position of a symbol
	is the ordinal number of the element and the row of isotopeTable in IsotopeData, so both
	lists must keep the same order and count. Position 0 is a placeholder that is never compared.*/

	final static String SYMBOLS[] = {
		"placeholder",
		"H", "He", "Li", "Be", "B", "C", "N", "O", "F", "Ne", "Na", "Mg", "Al", "Si", "P", "S",
		"Cl", "Ar", "K", "Ca", "Sc", "Ti", "V", "Cr", "Mn", "Fe", "Co", "Ni", "Cu", "Zn", "Ga",
		"Ge", "As", "Se", "Br", "Kr", "Rb", "Sr", "Y", "Zr", "Nb", "Mo", "Tc", "Ru", "Rh",
		"Pd", "Ag", "Cd", "In", "Sn", "Sb", "Te", "I", "Xe", "Cs", "Ba", "La", "Ce", "Pr",
		"Nd", "Pm", "Sm", "Eu", "Gd", "Tb", "Dy", "Ho", "Er", "Tm", "Yb", "Lu", "Hf", "Ta",
		"W", "Re", "Os", "Ir", "Pt", "Au", "Hg", "Tl", "Pb", "Bi", "Po", "At", "Rn", "Fr",
		"Ra", "Ac", "Th", "Pa", "U", "Np", "Pu", "Am", "Cm", "Bk", "Cf", "Es", "Fm", "Md",
		"No", "Lr", "Rf", "Db", "Sg", "Bh", "Hs", "Mt", "Ds", "Rg", "Uub"
	};
}

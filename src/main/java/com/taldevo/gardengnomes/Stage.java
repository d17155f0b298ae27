/*
 * Holds seven counts of worker kinds, soldiers and buildings, passed to the constructor in field
 * order. The comparison is all or nothing: one count below the other stage's makes reaches false,
 * while equal counts pass.
 */
package com.taldevo.gardengnomes;

class Stage {
	int miners;
	int timbermen;
	int builders;
	int footmen;
	int farms;
	int barracks;
	int archers;
	
	public Stage(int _miners, int _timbermen, int _builders, int _footmen, int _farms, int _barracks, int _archers) {
		miners = _miners;
		timbermen = _timbermen;
		builders = _builders;
		footmen = _footmen;
		farms = _farms;
		barracks = _barracks;
		archers = _archers;
	}

	// True when this stage reaches at least every count of the other one
	boolean reaches(Stage stage) {
		return miners >= stage.miners && timbermen >= stage.timbermen && builders >= stage.builders && footmen >= stage.footmen
				 && archers >= stage.archers && farms >= stage.farms && barracks >= stage.barracks;
	}
}

/*
 * Outcome of a game: still running, won or lost.
 */
package com.taldevo.gardengnomes;

enum GameResult{NONE, WIN, LOSE}

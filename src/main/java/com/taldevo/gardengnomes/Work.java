/*
 * Defines the states a unit's current task can take.
 */
package com.taldevo.gardengnomes;

public enum Work {
    STAY, MOVE, GOTO_MINE, GOTO_TIMBER, GOTO_BUILD, GOTO_ATTACK, GOTO_BASE, GOTO_DESTROY, GOTO_REPAIR,
    GET_RES, REPAIR, BUILD, ATTACK, DESTROY, TRAIN
}

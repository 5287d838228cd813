/*
 * Collects the string keys under which models, text and flags are stored and looked up by name.
 * The class holds only constants. Whatever writes a value and whatever reads it must use the same
 * constant, because the lookup matches the exact string, not the constant's name.
 */
package com.renrolix.games.startraders.models;

public class ModelData {

    public static final String KEY_GAME_MODEL = "game_model_extra";
    public static final String KEY_SECTOR_MODEL = "sector_model_extra";
    public static final String KEY_SECTOR_DOCK_MODEL = "dock_model_extra";
    public static final String KEY_SECTOR_LAND_MODEL = "land_model_extra";
    public static final String KEY_SECTOR_NAME = "sector_model_extra";
    public static final String KEY_SHIP_MODEL = "ship_model_extra";
    public static final String KEY_CHARACTER_MODEL = "character_model_extra";
    public static final String KEY_SHIP_MODEL_HOSTILE = "ship2_model_extra";
    public static final String KEY_CHARACTER_MODEL_HOSTILE = "character2_model_extra";
    /**
     * Several keys are short strings unrelated to their constant names, so searching the code for
     * the literal will not find the matching constant; always refer to the constant.
     */
    public static final String KEY_SCORE_MODEL = "scoremo";
    public static final String KEY_RANK_MODEL = "ranks";
    public static final String KEY_LOG_MODEL = "logarray";
    public static final String KEY_LOG_MODEL_TEXT = "logarray2";
    public static final String KEY_RUMOR_MODEL = "rumors";
    public static final String KEY_CONTRACT_MODEL = "game_model_extra";
    public static final String KEY_CHARACTER_OFFICER = "office";
    public static final String KEY_TRADE_MODEL = "trade_model_extra";
    /**
     * Six numbered rank keys, r1 to r6; the slot order is carried only by the digit in each value.
     */
    public static final String KEY_1_RANK_MODEL = "r1";
    public static final String KEY_2_RANK_MODEL = "r2";
    public static final String KEY_3_RANK_MODEL = "r3";
    public static final String KEY_4_RANK_MODEL = "r4";
    public static final String KEY_5_RANK_MODEL = "r5";
    public static final String KEY_6_RANK_MODEL = "r6";
    /**
     * The two ship upgrade keys use their own constant names as their values.
     */
    public static final String SHIP_UPGRADE_OPTION = "SHIP_UPGRADE_OPTION";
    public static final String SHIP_UPGRADE_CLASS = "SHIP_UPGRADE_CLASS";
    public static final String KEY_MENU_MODE = "menmode";
    public static final String KEY_RESOURCE = "res";
    public static final String KEY_SPLASH = "splash_key";
    public static final String KEY_SPLASH_TXT = "splash_text";
    public static final String KEY_SPLASH_ART = "splash_art";
    public static final String KEY_FILENAME = "fname";
    /**
     * The string values of these flag keys do not follow their constant names, so they must be
     * used through the constants rather than typed as literals.
     */
    public static final String KEY_IS_FROM_PRINCE_FLAG = "purple_rain";
    public static final String KEY_IS_FROM_MIL_FLAG = "hard_case";
    public static final String KEY_CHARACTER_IS_READWRITE = "rw_char";
    public static final String KEY_STASH_MODEL = "stash_model";
}

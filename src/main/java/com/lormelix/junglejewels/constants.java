/*
 * Holds the named numbers and strings that the rest of the game shares: mode, screen, state and
 * animation codes, sprite and sound indices, layout positions, timing and scoring values, and the
 * string keys for saved values. It declares no methods; classes read these values by name or by
 * implementing the interface. Every field here is implicitly public, static and final, even where
 * the declaration leaves out final, so nothing can be reassigned at run time. Each initialiser is
 * a constant expression, so the compiler copies the values into the classes that use them, and
 * changing a value means recompiling those classes as well.
 */
package com.lormelix.junglejewels;

/********************************************************************************************************
constants
********************************************************************************************************/

public interface constants 
{
	
	/**
	 * The count equals the number of GAME_MODE_ codes below (0 to 3), so an array sized by it has
	 * one slot per mode; a new mode needs both a new code and a larger count.
	 */
	public static int NUM_GAME_MODES				= 4;
	
	public static int GAME_MODE_CLASSIC				= 0;
	public static int GAME_MODE_ACTION				= 1;
	public static int GAME_MODE_RELAX				= 2;
	public static int GAME_MODE_ENDLESS				= 3;
	
	/**
	 * Only two top-level states are defined here, in-game and frontend; the FE_STATE_ codes
	 * further down are a separate set.
	 */
	public static int GAME_STATE_IN_GAME			= 0;
	public static int GAME_STATE_FRONTEND			= 1;
	
	public static int NUM_ACTION_LEVELS				= 9;	// how many levels in action mode play through before repeating
	
	/**
	 * Shares its units with GAME_MODE_BUTTON_CENTRE, which its comment gives as the middle point
	 * between three of the mode buttons.
	 */
	public static int GAME_MODE_BUTTON_SPACING		= 150;
	public static int GAME_MODE_BUTTON_CENTRE		= 149;	// middle point between classic, action, relax
	
	/**
	 * A 480 by 320 reference size; the 320 by 320 board below fills the full height and leaves 480
	 * - 320 = 160 units of width.
	 */
	public static int ORIGINAL_WIDTH		  		= 480;
	public static int ORIGINAL_HEIGHT		  		= 320;
	
	public static int BUTTON_VIEW_TERMS     = 0;
	public static int BUTTON_ACCEPT_TERMS   = 1;
	public static int BUTTON_DONT_ACCEPT_TERMS   = 2;	
	
	/**
	 * ****************************************************************************************************************
	 * Utils definitions 
	 * ****************************************************************************************************************
	 */
	public static int IMG_BG		  = 0;
	public static int IMG_FE		  = 1;	
	public static int IMG_GAME		  = 2;
	public static int IMG_PANEL		  = 3;
	public static int IMG_GAME_OVER	  = 4;

	/**
	 * One more than the highest IMG_ index (4), so an array of this length holds every image slot
	 * from IMG_BG to IMG_GAME_OVER.
	 */
	public static int NUM_IMAGES							  	= 5;
	
	/**
	 * The alignment values act as bit flags: 1 centres horizontally, 2 centres vertically, 4
	 * aligns right and 8 aligns bottom, with 0 meaning left and top. The combined values are sums
	 * of these, e.g. ALIGN_CR = 2 + 4 = 6 and ALIGN_BR = 8 + 4 = 12.
	 */
	public static int ALIGN_TL					= 0;				// top left
	public static int ALIGN_TC					= 1;				// top centre
	public static int ALIGN_TR					= 4;				// top right
	/**
	 * Same value as ALIGN_TC; several names below are likewise aliases: ALIGN_L equals ALIGN_TL,
	 * ALIGN_R equals ALIGN_TR, ALIGN_VC equals ALIGN_CL and ALIGN_B equals ALIGN_BL.
	 */
	public static int ALIGN_HC					= 1;				// horizontal centre
	public static int ALIGN_L					= 0;				// align to left
	public static int ALIGN_R					= 4;				// align to right (anchords on top or bottom)
	public static int ALIGN_CL					= 2;				// centre left
	public static int ALIGN_CC					= 3;				// centre centre
	public static int ALIGN_CR					= 6;				// centre right
	public static int ALIGN_VC					= 2;
	public static int ALIGN_B					= 8;				// align to bottom
	public static int ALIGN_BL					= 8;				// bottom left
	public static int ALIGN_BC					= 9;				// bottom centre
	public static int ALIGN_BR					= 12;				// bottom right
	
	public static int FONT_TINY    = 0;
	public static int FONT_SMALL   = 1;
	public static int FONT_LARGE   = 2;
	/**
	 * One more than the highest FONT_ index, so FONT_TINY to FONT_LARGE (0 to 2) all fit in an
	 * array of this length.
	 */
	public static int NUM_FONTS   = 3;
	
	public static final long  HINT_DELAY   					  = 10000;			// time with no action before a hint coin will be shown
	public static final long  HINT_DURATION   				  = 3000;			// time the hint coin is shown for
		
	/**
	 * Larger groups score more than in proportion to size: a group of 5 gives 250, five times the
	 * 50 for a group of 3.
	 */
	public static int SCORE_GROUP_OF_3  = 50;
	public static int SCORE_GROUP_OF_4  = 100;
	public static int SCORE_GROUP_OF_5  = 250;
	
	public static int SCORE_COIN_TO_BOTTOM  = 1000;	
	public static int SCORE_SUB_TASK_COMPLETE  = 1000;
	public static int SCORE_ACTION_TASK  = 1000;
	public static int SCORE_LEVEL_COMPLETE  = 3000;	
		
	/**
	 * Matches the four TUNE_LEVEL tunes at the end of this interface; it is separate from
	 * NUM_ACTION_LEVELS, which is 9.
	 */
	public static int NUM_LEVELS 		= 4;
	
	/**
	 * The KEY_ strings below must stay distinct from one another, because two constants with the
	 * same text would name the same entry.
	 */
	public static String KEY_GAME_AVAILABLE = "iGAME_AVAILABLE";
	public static String KEY_HIGH_SCORE		= "iHS";

	public static String KEY_LEVEL			= "iLEVEL";			// current level
	public static String KEY_LEVEL_TIME	    = "iLEVEL_TIME";	// how far through current level
	public static String KEY_BOARD_LAYOUT 	= "iB";
	public static String KEY_TASK			= "iTASK";
	public static String KEY_TASK_COLS		= "iTASK_COLS";
	public static String KEY_TASK_COUNTS	= "iTASK_COUNTS";
	/**
	 * Score, multiplier and time keys sit beside the level and board keys, so together they cover
	 * a game in progress.
	 */
	public static String KEY_SCORE			= "iSCORE";
	public static String KEY_MULTIPLIER		= "iMULTIPLIER";
	public static String KEY_TIME		    = "iTIME";
	
	/**
	 * The STAT_ keys use different text from the plain keys further down, e.g. "iSTAT_GO3" versus
	 * "iGO3", so the two sets never share an entry.
	 */
	public static String KEY_STAT_SCORE		       = "iSTAT_SCORE";
	public static String KEY_STAT_TIME     		   = "iSTAT_TIME";
	public static String KEY_STAT_GROUP_OF_3	   = "iSTAT_GO3";
	public static String KEY_STAT_GROUP_OF_4	   = "iSTAT_GO4";
	public static String KEY_STAT_GROUP_OF_5	   = "iSTAT_GO5";	
	public static String KEY_STAT_COMBO			   = "iSTAT_COMBOS";
	public static String KEY_STAT_JOKERS	       = "iSTAT_JOKERS";
	public static String KEY_STAT_JEWELS     	   = "iSTAT_JEWELS";
	public static String KEY_JEWELS_COLLECTED 	   = "iJEWELS_COLLECTED";
	
	/**
	 * Per-game group counts; each has a counterpart among the STAT_ keys above.
	 */
	public static String KEY_GROUP3     = "iGO3";
	public static String KEY_GROUP4     = "iGO4";
	public static String KEY_GROUP5     = "iGO5";		
	public static String KEY_COINS_COLLECTED	= "iCOINS_COLLECTED";		
	public static String KEY_JOKERS			= "iJOKERS";
	public static String KEY_JOKERS_USED	= "iJOKERS_USED";

	public static String KEY_LAST_SCORE		= "iLASTSCORE";	
	/**
	 * Name keys begin with "s" while every other key here begins with "i".
	 */
	public static String KEY_HIGH_SCORE_NAME = "sHSNAME";
	public static String KEY_PLAYER_NAME     = "sPNAME";
		
	public static String KEY_FX_VOL	     = "iFX_VOL";		// FX volume
	public static String KEY_MUSIC_VOL	 = "iMUSIC_VOL";	// music volume
	public static String KEY_VIBRATION	 = "iVIBRATION";

	public static String KEY_HAD_TUTORIAL    = "iHAD_TUTORIAL";	
	
	/**
	 * Key under which a version number is kept; VERSION below is the number itself.
	 */
	public static String KEY_VERSION = "iVER";
	
	
	/**
	 * Raising this value changes what is compared against whatever was stored under KEY_VERSION.
	 */
	public static int VERSION = 3;
	
	/**
	 * Jewel types occupy object type values FIRST_JEWEL to FIRST_JEWEL + NUM_JEWELS - 1, i.e. 0 to
	 * 6, which are exactly the seven OBJ_TYPE_ gem codes below.
	 */
	public static int NUM_JEWELS				= 7;
	
	public static int FIRST_JEWEL				= 0;
	
	/**
	 * In this order each direction's opposite is two steps on: (d + 2) % 4 maps U (0) to D (2) and
	 * L (1) to R (3).
	 */
	public static int DIR_U			= 0;
	public static int DIR_L			= 1;
	public static int DIR_D			= 2;
	public static int DIR_R			= 3;
	
	public static int DROP_ROW_DELAY			= 4;
	
	/**
	 * Seven frontend request codes, 0 to 6; NORMAL (0) is the only one with no action in its name.
	 */
	public static int FE_STATE_NORMAL					= 0;
	public static int FE_STATE_START_GAME				= 1;
	public static int FE_STATE_RESTART_GAME				= 2;
	public static int FE_STATE_UNPAUSE					= 3;
	public static int FE_STATE_GO_TO_NEXT_LEVEL			= 4;
	public static int FE_STATE_SAVE_AND_QUIT            = 5;
	public static int FE_STATE_LOAD_GAME				= 6;
	
	public static int NUMBER_OF_KEYS					= 29;
	public static int KEY_SPACING						= 4;

	/**
	 * Button indices restart at 0 in each group, so an index only has meaning together with the
	 * screen whose group it belongs to.
	 */
	public static int BUTTON_OP_BACK					= 0;	
	public static int BUTTON_OP_MUSIC_VOL				= 1;
	public static int BUTTON_OP_FX_VOL					= 2;
	public static int BUTTON_OP_VIBRATION				= 3;
	public static int BUTTON_OP_ABOUT					= 4;
	public static int BUTTON_OP_HOW_TO_PLAY				= 5;
	public static int BUTTON_OP_FB_LOGIN				= 6;
	
	public static int BUTTON_CLASSIC_NEW_GAME			= 0;
	public static int BUTTON_CLASSIC_LOAD_GAME			= 1;
	public static int BUTTON_CLASSIC_BACK				= 2;

	public static int BUTTON_ACTION_NEW_GAME			= 0;
	public static int BUTTON_ACTION_LOAD_GAME			= 1;
	public static int BUTTON_ACTION_HOW_TO_PLAY			= 2;
	public static int BUTTON_ACTION_BACK				= 3;

	public static int BUTTON_RELAX_NEW_GAME			    = 0;
	public static int BUTTON_RELAX_LOAD_GAME			= 1;
	public static int BUTTON_RELAX_BACK				    = 2;

	public static int BUTTON_ENDLESS_NEW_GAME			= 0;
	public static int BUTTON_ENDLESS_LOAD_GAME			= 1;
	public static int BUTTON_ENDLESS_BACK				= 2;
	
	/**
	 * The main screen has the largest button group shown, 0 to 7, which fits within MAX_BUTTONS.
	 */
	public static int BUTTON_MAIN_GAME_MODE		= 0;
	public static int BUTTON_MAIN_SCORES		= 1;
	public static int BUTTON_MAIN_OPTIONS		= 2;
	public static int BUTTON_MAIN_STATS			= 3;
	public static int BUTTON_MAIN_MORE_GAMES	= 4;
	public static int BUTTON_MAIN_ARROW_LEFT    = 5;
	public static int BUTTON_MAIN_ARROW_RIGHT   = 6;
	public static int BUTTON_MAIN_EXIT          = 7;
	
	public static int BUTTON_MORE_GAMES_BACK        = 0;
	public static int BUTTON_MORE_GAMES_ICON        = 1;
	public static int BUTTON_MORE_GAMES_LEFT_ARROW  = 2;
	public static int BUTTON_MORE_GAMES_RIGHT_ARROW = 3;

	public static int BUTTON_PAUSE_CONTINUE			= 0;
	public static int BUTTON_PAUSE_RESTART			= 1;
	public static int BUTTON_PAUSE_OPTIONS			= 2;
	public static int BUTTON_PAUSE_SAVE_AND_QUIT	= 3;
	
	public static int BUTTON_GAME_OVER_PLAY_AGAIN   = 0;
	public static int BUTTON_GAME_OVER_MENU         = 1;
	public static int BUTTON_GAME_OVER_SCORES       = 2;
	public static int BUTTON_GAME_OVER_FACEBOOK_PUBLISH	  = 3;
	public static int BUTTON_GAME_OVER_ENTER_NAME   = 4;
	
	public static int BUTTON_HOW_MENU				= 0;	
	public static int BUTTON_HOW_PREV				= 1;
	public static int BUTTON_HOW_NEXT			    = 2;
	
	public static int BUTTON_HS_MENU			    	= 0;	
	public static int BUTTON_HS_LOCAL			    	= 1;
	public static int BUTTON_HS_FRIENDS_FB				= 2;
	public static int BUTTON_HS_GLOBAL_FB			    = 3;
	public static int BUTTON_HS_CLASSIC                 = 4;
    public static int BUTTON_HS_SCORE_ATTACK            = 5;
    public static int BUTTON_HS_RELAX                   = 6;	

	/**
	 * Bounds the button index in every group shown; the highest index used is BUTTON_MAIN_EXIT at
	 * 7, leaving room for two more.
	 */
	public static int MAX_BUTTONS						= 10;
	
	/**
	 * Seven PB_ progress codes, 0 to 6, with IDLE at 0 and ERROR at 6.
	 */
	public static int PB_IDLE							= 0;	
	public static int PB_SET_HIGH_SCOR					= 1;
	public static int PB_GET_HIGH_SCORES				= 2;
	public static int PB_GET_TOP_SCORES					= 3;
	public static int PB_GETTING_NAMES					= 4;
	public static int PB_GETTING_FRIENDS                = 5;
	public static int PB_ERROR                          = 6;

	/**
	 * These positions share the coordinate scale of the 480 by 320 reference size above.
	 */
	public static int MORE_GAMES_BUTTON_CENTRE				= 92;
	public static int MORE_GAMES_BUTTON_SPACING				= 400;
	public static int NAME_BOX_POS							= 138;	
	public static int PLAYER_NAME_POS					  	= 122;
	/**
	 * The score area runs from x 41 to 41 + 397 = 438 and from y 92 to 92 + 184 = 276, inside the
	 * 480 by 320 reference size.
	 */
	public static int SCORE_AREA_LEFT						= 41;
	public static int SCORE_AREA_TOP						= 92;
	public static int SCORE_AREA_WIDTH						= 397;
	public static int SCORE_AREA_HEIGHT						= 184;
	public static int SCORE_AREA_NAME_SPACING				= 34; // first vertical center

	/**
	 * The more-games screen has its own arrow positions, separate from the general LEFT_ARROW_POS
	 * and RIGHT_ARROW_POS.
	 */
	public static int LEFT_ARROW_POS_MORE_GAMES				= 39;	
	public static int RIGHT_ARROW_POS_MORE_GAMES			= 376;	
	public static int LEFT_ARROW_POS						= 89;
	public static int RIGHT_ARROW_POS						= 326;

	/**
	 * Sprite numbers repeat between groups, e.g. SPR_JUNGLE, SPR_GAME_OVER and SPR_SUCCESS_RAINBOW
	 * are all 0, so a number alone does not tell the groups apart.
	 */
	public static int SPR_FE_NEW_GAME                       = 51;
	public static int SPR_FE_NEW_GAME_H                     = 52;
	public static int SPR_FE_CONTINUE                       = 39;
	public static int SPR_FE_CONTINUE_H                     = 40;
	public static int SPR_FE_GAME_OVER_HEAD                 = 140;
	public static int SPR_COIN_COLLETED                     = 325;
	public static int SPR_COIN_IDLE                         = 274;
	public static int SPR_COIN_FLIP_LEFT                    = 350;
	public static int SPR_COIN_FLIP_RIGHT                   = 358;
	public static int SPR_HINT_ARROW                        = 273;
	public static int SPR_JOKER                             = 227;
	public static int SPR_GEM_EXPLODE                       = 49;
	public static int SPR_WARP                              = 366;
	public static int SPR_WARP_WRAP                         = 390;
	
	public static int SPR_JUNGLE    						= 0;
	public static int SPR_LOADING_LOGO						= 2;
	public static int SPR_LOADING							= 3;
	
	public static int SPR_GAME_OVER							= 0;
	public static int SPR_GAME_BOARD						= 1;
	
	public static int SPR_SUCCESS_RAINBOW					= 0;
	public static int SPR_SUCCESS_CONGRATS					= 1;
	
	/**
	 * Each button image with an _H partner sits right before it, e.g. SPR_MM_OPTIONS 6 and
	 * SPR_MM_OPTIONS_H 7.
	 */
	public static int SPR_MM_CLASSIC						= 0;
	public static int SPR_MM_SCORE_ATTACK					= 1;
	public static int SPR_MM_RELAXATION						= 2;
	public static int SPR_MM_ENDLESS					    = 3;	
	public static int SPR_MM_SCORES					        = 4;	
	public static int SPR_MM_SCORES_H					    = 5;	
	public static int SPR_FE_HOW_TO_FRAME                   = 5;
	public static int SPR_MM_OPTIONS		    		    = 6;	
	public static int SPR_MM_OPTIONS_H		    		    = 7;	
	public static int SPR_MM_STATS				            = 8;	
	public static int SPR_MM_STATS_H                        = 9;	
	public static int SPR_MM_MORE_GAMES_ICON	    		= 10;	
	public static int SPR_MM_MORE_GAMES_ICON_H	    		= 11;	
	public static int SPR_MM_LEFT_ARROW	    				= 12;	
	public static int SPR_MM_RIGHT_ARROW	    			= 13;
	
	/**
	 * Frontend frame and title numbers climb from here to 96, with most _H images one above their
	 * plain image.
	 */
	public static int SPR_FE_MAIN_FRAME						= 9;
	public static int SPR_FE_OPTION_FRAME					= 13;
	public static int SPR_FE_PAUSE_FRAME					= 17;
	public static int SPR_FE_LEVEL_COMPLETE_TITLE			= 21;
	public static int SPR_FE_ACTION_TITLE					= 22;
	public static int SPR_FE_SCORE_TITLE					= 23;
	public static int SPR_FE_RELAX_STATS_TITLE				= 24;
	public static int SPR_FE_RELAX_TITLE					= 25;
	public static int SPR_FE_CLASSIC_TITLE					= 26;
	public static int SPR_FE_ENDLESS_TITLE					= 27;
	public static int SPR_FE_MORE_GAMES_TITLE				= 28;
	public static int SPR_FE_SLIDE_BAR_1					= 29;
	public static int SPR_FE_SLIDE_BAR_2					= 30;
	public static int SPR_FE_CROSS							= 31;
	public static int SPR_FE_OP_SLIDER_1					= 32;
	public static int SPR_FE_OP_SLIDER_2					= 33;
	public static int SPR_FE_TICK							= 34;
	public static int SPR_FE_RESTART						= 35;
	public static int SPR_FE_RESTART_H						= 36;
	public static int SPR_FE_SAVE_AND_QUIT					= 37;
	public static int SPR_FE_SAVE_AND_QUIT_H				= 38;
	public static int SPR_FE_OPTIONS						= 41;
	public static int SPR_FE_OPTIONS_H						= 42;
	public static int SPR_FE_SCORES							= 43;
	public static int SPR_FE_SCORES_H						= 44;
	public static int SPR_FE_HOW_TO_PLAY					= 45;
	public static int SPR_FE_HOW_TO_PLAY_H					= 46;
	public static int SPR_FE_PLAY_AGAIN						= 47;
	public static int SPR_FE_PLAY_AGAIN_H					= 48;
	public static int SPR_FE_BIG_MENU						= 49;
	public static int SPR_FE_BIG_MENU_H						= 50;
	public static int SPR_FE_LOAD_GAME						= 53;
	public static int SPR_FE_LOAD_GAME_H					= 54;
	public static int SPR_FE_NEXT							= 55;
	public static int SPR_FE_NEXT_H							= 56;
	public static int SPR_FE_PREV							= 57;
	public static int SPR_FE_PREV_H							= 58;
	public static int SPR_FE_START							= 59;
	public static int SPR_FE_START_H						= 60;
	public static int SPR_BUTTON_BACK						= 61;
	public static int SPR_BUTTON_BACK_H						= 62;
	public static int SPR_BUTTON_FRIENDS_GC					= 63;
	public static int SPR_BUTTON_FRIENDS_GC_H				= 64;
	public static int SPR_BUTTON_FRIENDS_FB					= 65;
	public static int SPR_BUTTON_FRIENDS_H					= 66;
	public static int SPR_BUTTON_GLOBAL_GC					= 67;
	public static int SPR_BUTTON_GLOBAL_GC_H				= 68;
	public static int SPR_BUTTON_GLOBAL_FB					= 69;
	public static int SPR_BUTTON_GLOBAL_H					= 70;
	public static int SPR_BUTTON_LOCAL						= 71;
	public static int SPR_BUTTON_LOCAL_H					= 72;
	public static int SPR_BUTTON_ABOUT						= 73;
	public static int SPR_BUTTON_ABOUT_H					= 74;
	public static int SPR_BUTTON_RATE_US					= 75;
	public static int SPR_BUTTON_RATE_US_H					= 76;
	public static int SPR_BUTTON_PUBLISH					= 77;
	public static int SPR_BUTTON_PUBLISH_H					= 78;
	public static int SPR_BUTTON_RELAX_SMALL				= 79;
	public static int SPR_BUTTON_RELAX_SMALL_H				= 80;
	public static int SPR_BUTTON_SCORE_ATTACK_SMALL			= 81;
	public static int SPR_BUTTON_SCORE_ATTACK_SMALL_H		= 82;
	public static int SPR_BUTTON_CLASSIC_SMALL				= 83;
	public static int SPR_BUTTON_CLASSIC_SMALL_H			= 84;
	public static int SPR_FE_HAND							= 85;
	public static int SPR_FE_HAND2							= 86;
	public static int SPR_FE_HAND3							= 87;
	public static int SPR_FE_HOW1							= 88;
	public static int SPR_FE_HOW2							= 89;
	public static int SPR_FE_HOW3							= 90;
	public static int SPR_FE_HOW4							= 91;
	public static int SPR_FE_HOW5							= 92;
	public static int SPR_FE_FACEBOOK_LOGIN					= 93;
	public static int SPR_FE_FACEBOOK_LOGOUT				= 94;
	public static int SPR_BLUEBECK_LOGO						= 95;
	public static int SPR_TEXT_BOX							= 96;
	

	/**
	 * Starts at 2, and 0 and 1 are claimed by SPR_GAME_OVER and SPR_GAME_BOARD, yet these numbers
	 * still fall within other groups' ranges.
	 */
	public static int SPR_MORE_GAMES			    		= 2;
	public static int SPR_MORE_GAMES_MAYA			        = 3;
	public static int SPR_MORE_GAMES_BUBBLE_POPP			= 4;


	/**
	 * Panel sprite numbers run without gaps from 0 to 35.
	 */
	public static int SPR_PANEL_SCORE_TEXT					= 0;
	public static int SPR_PANEL_MULTIPLIER_BOX				= 1;
	public static int SPR_PANEL_PAUSE				    	= 2;
	public static int SPR_PANEL_PAUSE_H				    	= 3;
	public static int SPR_PANEL_LEAVES_1    				= 4;
	public static int SPR_PANEL_LEAVES_2    				= 5;
	public static int SPR_PANEL_COIN				    	= 6;
	public static int SPR_PANEL_TIMER				    	= 7;
	public static int SPR_PANEL_INFINITY					= 8;
	public static int SPR_PANEL_TIMER_OVERLAY				= 9;
	public static int SPR_PANEL_PROGRESS_1					= 10;
	public static int SPR_PANEL_PROGRESS_2					= 11;
	public static int SPR_PANEL_PROGRESS_3					= 12;
	public static int SPR_PANEL_PROGRESS_4					= 13;
	public static int SPR_PANEL_PROGRESS_5					= 14;
	public static int SPR_PANEL_TASK_MASK					= 15;
	/**
	 * Digit n is at SPR_PANEL_0 + n, so 7 maps to 16 + 7 = 23.
	 */
	public static int SPR_PANEL_0				    		= 16;
	public static int SPR_PANEL_1				    		= 17;
	public static int SPR_PANEL_2				    		= 18;
	public static int SPR_PANEL_3				    		= 19;
	public static int SPR_PANEL_4				    		= 20;
	public static int SPR_PANEL_5				    		= 21;
	public static int SPR_PANEL_6				    		= 22;
	public static int SPR_PANEL_7				    		= 23;
	public static int SPR_PANEL_8				    		= 24;
	public static int SPR_PANEL_9				    		= 25;
	/**
	 * Multiplier m is at SPR_PANEL_MULTIPLIER_1 + m - 1, so 9 maps to 26 + 8 = 34;
	 * MAX_BONUS_MULTIPLIER is also 9, so every allowed multiplier has an image.
	 */
	public static int SPR_PANEL_MULTIPLIER_1			    = 26;
	public static int SPR_PANEL_MULTIPLIER_2			    = 27;
	public static int SPR_PANEL_MULTIPLIER_3			    = 28;
	public static int SPR_PANEL_MULTIPLIER_4			    = 29;
	public static int SPR_PANEL_MULTIPLIER_5			    = 30;
	public static int SPR_PANEL_MULTIPLIER_6			    = 31;
	public static int SPR_PANEL_MULTIPLIER_7			    = 32;
	public static int SPR_PANEL_MULTIPLIER_8			    = 33;
	public static int SPR_PANEL_MULTIPLIER_9			    = 34;
	public static int SPR_PANEL_MULTIPLIER_X			    = 35;
	/**
	 * The five gem blocks are 7 apart, the same as NUM_JEWELS, so each block has one slot per
	 * jewel type; gem type 4 in the 80 block would be 21 + 4 = 25.
	 */
	public static int SPR_GEMS_100      					= 14;
	public static int SPR_GEMS_80      						= 21;
	public static int SPR_GEMS_60      						= 28;
	public static int SPR_GEMS_40      						= 35;
	public static int SPR_GEMS_20      						= 42;
	public static int SPR_GAME_DUELL						= 4;

	/**
	 * Ten local places, while MAX_USERS further down is 100.
	 */
	public static int NUM_LOCAL_HIGH_SCORES	    			= 10;
	
	/**
	 * All object type codes together run from 0 to 13 with no gaps: gems 0 to 6, coin 7, warp 8,
	 * none 9, then 10 to 13 below.
	 */
	public static final int OBJ_TYPE_NONE					= 9;
	public static final int OBJ_TYPE_WARP					= 8;
	
	/**
	 * Six board states, 0 to 5; NORMAL is 0.
	 */
	public static final int CS_NORMAL						= 0;
	public static final int CS_WAITING_FOR_DROPPING			= 1;	
	public static final int CS_SWAPPING						= 2;
	public static final int CS_CLEARING_BOARD				= 3;
	public static final int CS_PLACING_JOKER                = 4;
	public static final int CS_WARPING                      = 5;

	/**
	 * Compare TOTAL_GAME_SECONDS (240000): this value is a quarter of it, 240000 / 60000 = 4.
	 */
	public static final int TOTAL_ACTION_SECONDS             = 60000;

	/**
	 * Only NUM_WARP_STARS and SPR_WARP_STAR share the WARP name with this speed; their link to it
	 * is not set here.
	 */
	public static final int WARP_SPEED						= 25;
	public static final int NUM_WARP_STARS					= 4;
	public static final int SPR_WARP_STAR					= 559;
	/**
	 * The block offset is 8 more than the mask on x (11 - 3) and 6 more on y (170 - 164).
	 */
	public static final int MASK_X							= 3;
	public static final int MASK_Y							= 164;	
	public static final int MASK_BLOCK_X					= 11;
	public static final int MASK_BLOCK_Y					= 170;	
	public static final int SPR_MASK_1						= 123;
	public static final int SPR_MASK_2						= 109;
	public static final int SPR_MASK_3						= 88;
	public static final int SPR_MASK_4						= 60;
	public static final int SPR_MASK_SMOKE					= 36;
	public static final int SPR_MASK_COMPLETE				= 130;
	public static final int SPR_MASK_GOLD 					= 139;
	public static final int SPR_MASK_SILVER					= 138;
	public static final int SPR_MASK_GAME_OVER				= 134;
	
	/**
	 * Matches the cell grid: 8 cells times 40 units of spacing gives 320 on each axis.
	 */
	public static final int BOARD_TOTAL_W					= 320;
	public static final int BOARD_TOTAL_H					= 320;
	
	/**
	 * The board is square, and BOARD_SPACES below is computed from these two values.
	 */
	public static final int BOARD_W							= 8;
	public static final int BOARD_H							= 8;
	public static final int BOARD_SPACING_X					= 40;
	public static final int BOARD_SPACING_Y					= 40;

	/**
	 * 8 * 8 = 64 cells; as a constant expression it follows any change to BOARD_W or BOARD_H when
	 * the code is recompiled.
	 */
	public static final int BOARD_SPACES 					= BOARD_W * BOARD_H;

	/**
	 * Score digits are 9 units wide (SCORE_NUM_W), so a six-digit score spans 54 units starting
	 * from SCORE_POS_X.
	 */
	public static final int TASK_ITEM_POS_X					= 123;
	public static final int TASK_ITEM_POS_Y					= 41;
	public static final int SCORE_POS_X						= 118;
	public static final int SCORE_POS_Y						= 122;
	public static final int SCORE_NUM_W						= 9;	
	
	/**
	 * Task rows are 21 apart, so the fifth row (index 4) starts at 42 + 4 * 21 = 126.
	 */
	public static final int TASK_Y_SPACING					= 21;			
	public static final int TASK_X_POS						= 16;
	public static final int TASK_Y_POS						= 42;
	
	/**
	 * An upper bound on the number of objects, twice the 64 board cells.
	 */
	public static final int MAX_OBJECTS						= 128;
	/**
	 * Starting from rest and adding COIN_ACCEL each step, a coin hits the 8.0 cap after 23 steps,
	 * since 8.0 / 0.35 is about 22.9.
	 */
	public static final float COIN_ACCEL					= 0.35f;
	public static final float MAX_COIN_VEL					= 8.0f;	
	
	/**
	 * These codes are the same as the jewel indices, 0 to 6, so a jewel index can serve as an
	 * object type with no conversion.
	 */
	public static final int OBJ_TYPE_RED_GEM				= 0;
	public static final int OBJ_TYPE_BROWN_GEM				= 1;
	public static final int OBJ_TYPE_PURPLE_GEM				= 2;
	public static final int OBJ_TYPE_WHITE_GEM				= 3;
	public static final int OBJ_TYPE_BLUE_GEM				= 4;
	public static final int OBJ_TYPE_GREEN_GEM				= 5;
	public static final int OBJ_TYPE_YELLOW_GEM				= 6;
	public static final int OBJ_TYPE_COIN           	    = 7;

	public static final int OBJ_TYPE_TASK_GEM            	= 10;	
	public static final int OBJ_TYPE_MASK                   = 11;	
	public static final int OBJ_TYPE_MASK_SMOKE             = 12;	
	public static final int OBJ_TYPE_WARP_STAR              = 13;	
	
	/**
	 * Animation codes run without gaps from 0 to 14 over this block and the next two.
	 */
	public static final int ANIM_IDLE						= 0; 		// for coins
	public static final int ANIM_DROPPING					= 1;
	public static final int ANIM_SWAPPING                   = 2;
	public static final int ANIM_DISAPPEAR                  = 3;
	public static final int ANIM_WARP                       = 4;	
	
	/**
	 * Codes 5 to 9 carry on the same numbering as the ANIM_ codes above.
	 */
	public static final int ANIM_MOVE_TO_TASK               = 5;	
	public static final int ANIM_COIN_INTO_BOARD            = 6;	
	public static final int ANIM_COIN_OFF_BOARD             = 7;    // slide pieces on the board before coin is added
	public static final int ANIM_COIN_ON_MASK               = 8;    // coin that is to be placed on the mask and saved   
	public static final int ANIM_DROPPING_OFF_BOARD         = 9;	
	
	public static final int ANIM_SWAP_HOW_TO_PLAY           = 10;	// anims for how to play and tutorial
	public static final int ANIM_SWAP_HOW_TO_PLAY_H         = 11;	// anims for how to play and tutorial
	public static final int ANIM_REMOVE_FROM_TASK          	= 12;	// remove from task panel to eveyone knows something has been collected
	public static final int ANIM_SLIDE_TO_LEFT              = 13;	
	public static final int ANIM_SLIDE_TO_RIGHT             = 14;	
	
	/**
	 * Transition codes 0 to 5; DONE is last, after the four directions for moving off and coming
	 * on.
	 */
	public static final int TRANS_NORMAL             	 	= 0;	
	public static final int TRANS_OFF_LEFT      		    = 1;	
	public static final int TRANS_OFF_RIGHT             	= 2;	
	public static final int TRANS_ON_FROM_LEFT              = 3;	
	public static final int TRANS_ON_FROM_RIGHT             = 4;	
	public static final int TRANS_DONE                      = 5;

	/**
	 * Compared with WARP_SPEED (25), this speed is 5 lower.
	 */
	public static int MOVE_TO_TASK_SPEED			= 20;	
	
	/**
	 * Each ANIM1/3/4/5 sequence has six phases, 0 to 5, starting with FADE_IN and ending with
	 * FADE_OUT, so the first and last codes are the same in every set.
	 */
	public static int ANIM1_FADE_IN				= 0;
	public static int ANIM1_SWAP				= 1;
	public static int ANIM1_WAIT_SWAP			= 2;
	public static int ANIM1_DROP				= 3;
	public static int ANIM1_WAIT				= 4;
	public static int ANIM1_FADE_OUT			= 5;
	
	/**
	 * Same layout as the ANIM1 set except that phase 4 is REMOVE_COIN rather than WAIT.
	 */
	public static int ANIM3_FADE_IN				= 0;
	public static int ANIM3_SWAP				= 1;
	public static int ANIM3_WAIT_SWAP			= 2;
	public static int ANIM3_DROP				= 3;
	public static int ANIM3_REMOVE_COIN			= 4;
	public static int ANIM3_FADE_OUT			= 5;

	/**
	 * Two wait phases, 1 and 4, surround GLINT_COIN and TURN_MASK.
	 */
	public static int ANIM4_FADE_IN				= 0;
	public static int ANIM4_WAIT				= 1;
	public static int ANIM4_GLINT_COIN          = 2;
	public static int ANIM4_TURN_MASK           = 3;
	public static int ANIM4_WAIT2				= 4;
	public static int ANIM4_FADE_OUT			= 5;	
	
	/**
	 * The joker is tapped twice, in phases 1 and 3, before EXPLODE at 4.
	 */
	public static int ANIM5_FADE_IN				= 0;
	public static int ANIM5_TAP_JOKER_ON		= 1;
	public static int ANIM5_WAIT				= 2;
	public static int ANIM5_TAP_JOKER_ACTIVATE	= 3;
	public static int ANIM5_EXPLODE				= 4;
	public static int ANIM5_FADE_OUT			= 5;
	
	/**
	 * The overlay has two frames fewer than the bomb, 78 - 76 = 2.
	 */
	public static int BOMB_FRAMES				= 78;
	public static int BOMB_OVERLAY_FRAMES       = 76;
	public static int NUM_EXPLOSION_FRAMES		= 19;	
	public static int NUM_JOKER_FRAMES			= 42;

	/**
	 * Joker images sit JOKER_SPACING (23) apart starting from JOKER_X, so the third one (index 2)
	 * is at 58 + 2 * 23 = 104.
	 */
	public static int JOKER_X					= 58;
	public static int JOKER_Y					= 295;	
	/**
	 * The touch rectangle runs from x 48 to 48 + 106 = 154 and from y 265 to 265 + 55 = 320, so
	 * its bottom edge is the bottom of the 320-high reference size.
	 */
	public static int JOKER_TOUCH_X				= 48;
	public static int JOKER_TOUCH_Y				= 265;	
	public static int JOKER_TOUCH_W				= 106;
	public static int JOKER_TOUCH_H				= 55;
	public static int JOKER_SPACING				= 23;
	
	/**
	 * DEFAULT_NAME is 9 characters, within the 20-character limit.
	 */
	public static int MAX_NAME_LENGTH			= 20;
	public static int MAX_USERS					= 100;
	public static String DEFAULT_NAME			= "ANONYMOUS";
	/**
	 * MAX_ACTION_TASKS equals TASK_SPACE_AVAILABLE / TASK_SPACE_PER_GEM = 100 / 20 = 5, and there
	 * are five SPR_PANEL_PROGRESS sprites.
	 */
	public static int MAX_ACTION_TASKS			= 5;
	public static int MAX_SUB_TASKS				= 4;

	/**
	 * A float, so the fill can be fractional; half progress is 60.0.
	 */
	public static final float PROGRESS_BAR_W    = 120.0f;
	/**
	 * Half the 480 reference width.
	 */
	public static int SLIDER_POS_X			  	= 240;
	
	/**
	 * At 0.3 per step a fall reaches the 12.0 cap after 40 steps.
	 */
	public static final float GRAVITY = 0.3f;
	public static final float MAX_GRAVITY = 12.0f;
	
	/**
	 * If GRAVITY is added to this velocity each step, it climbs from -5.0 back to 0 in about 17
	 * steps (5.0 / 0.3 is about 16.7).
	 */
	public static final float EXPLODE_VEL = -5.0f;
	
	/**
	 * Both are floats, so 100 / 20 gives exactly 5 slots per full panel.
	 */
	public static float TASK_SPACE_PER_GEM	   				  = 20.0f;										// how many sub tasks can be done before a gem is collected
	public static float TASK_SPACE_AVAILABLE  				  = 100.0f;    // number of sub task slots.
	
	
	/**
	 * The game total is 12 coin bonuses: 240000 / 20000 = 12.
	 */
	public static final long  COIN_BONUS_SECONDS  = 20000;
	public static final long  TOTAL_GAME_SECONDS  = 240000;
	/**
	 * Capped at 9 to match the nine multiplier digit sprites, 1 to 9.
	 */
	public static final int MAX_BONUS_MULTIPLIER  = 9;
	
	/**
	 * Screen codes run without gaps from 0 to 19, twenty screens in all.
	 */
	public static final int SCR_MAIN			  = 0;
	public static final int SCR_PAUSE			  = 1;
	public static final int SCR_SPLASH			  = 2;
	public static final int SCR_GAME_DUELL		  = 3;
	public static final int SCR_SUCCESS			  = 4;
	public static final int SCR_DEBRIEF			  = 5;
	public static final int SCR_GAME_OVER		  = 6;
	public static final int SCR_OPTIONS 		  = 7;
	public static final int SCR_HOW_TO_PLAY 	  = 8;
	public static final int SCR_HIGH_SCORES 	  = 9;	
	public static final int SCR_CREDITS 	      = 10;
	public static final int SCR_CLASSIC_MODE 	  = 11;
	public static final int SCR_ACTION_MODE 	  = 12;
	public static final int SCR_RELAX_MODE 	      = 13;	
	public static final int SCR_ENDLESS_MODE 	  = 14;	
	public static final int SCR_RELAX_STATS 	  = 15;	
	public static final int SCR_RATE_US 	      = 16;	
	public static final int SCR_SCORE_ATTACK_HELP  	= 17;	
	public static final int SCR_MORE_GAMES  	  = 18;	
	public static final int SCR_REALLY_QUIT  	  = 19;	
	
	public static final int CREDITS_START_Y  	  = 80;	
	
	/**
	 * Seven FB_ states, 0 to 6; the four FORCED codes each pair a log-in with a different
	 * following request.
	 */
	public static final int FB_IDLE								= 0;
	public static final int FB_POSTING							= 1;
	public static final int FB_LOGGING_IN						= 2;
	public static final int FB_FORCED_LOG_IN_TO_POST			= 3;
	public static final int FB_FORCED_LOG_IN_TO_GET_FRIEND_		= 4;
	public static final int FB_FORCED_LOG_IN_TO_GET_TOP_SCORES	= 5;
	public static final int FB_FORCED_LOG_IN_TO_SET_HIGH_SCORE	= 6;
	
	public static final int SPR_BOMB_CIRCLE        				= 68;
	public static final int SPR_BOMB_TRIANGLE        			= 147;	

	/**
	 * Sound effect indices run without gaps from 0 to 20.
	 */
	public static final int FX_TIME_WARNING			  			= 0;
	public static final int FX_TASK_COMPLETE             		= 1;
	public static final int FX_SUB_TASK_COMPLETE              	= 2;
	public static final int FX_PICKUP_JOKER			  			= 3;
	public static final int FX_USE_BOMB			  				= 4;
	public static final int FX_NO_MATCH			 				= 5;
	public static final int FX_MATCH_3			 				= 6;
	public static final int FX_MATCH_4			 				= 7;
	public static final int FX_MATCH_5			 				= 8;
	public static final int FX_MASK_PIECE		 				= 9;
	public static final int FX_MASK_COMPLETE		 			= 10;
	public static final int FX_JEWEL_FALLS_1	 				= 11;
	public static final int FX_JEWEL_FALLS_2	 				= 12;
	public static final int FX_JEWEL_FALLS_3	 				= 13;
	public static final int FX_HOVER_JOKER		 				= 14;
	public static final int FX_HINT				 				= 15;
	public static final int FX_JOKER_USED	     				= 16;
	public static final int FX_WARP_USED	     				= 17;
	public static final int FX_COIN_INTO_HOLE	 				= 18;
	public static final int FX_COIN_AT_BOTTOM	 				= 19;
	public static final int FX_COIN_APPEARS						= 20;
	/**
	 * One more than the highest FX_ index (20), so an array of this length holds every effect.
	 */
	public static final int FX_NUM                              = 21;

	
	public static final int SAVE_MASK_BOMB	 					= 32;
	
	/**
	 * One tune for each of the NUM_LEVELS (4) levels, then the lose and win tunes.
	 */
	public static final int TUNE_LEVEL1							= 0;
	public static final int TUNE_LEVEL2							= 1;
	public static final int TUNE_LEVEL3							= 2;
	public static final int TUNE_LEVEL4							= 3;
	public static final int TUNE_LOSE							= 4;
	public static final int TUNE_WIN							= 5;
	
	/**
	 * One more than TUNE_WIN (5), so every TUNE_ index fits in an array of this length.
	 */
	public static final int TUNE_NUM							= 6;	


}

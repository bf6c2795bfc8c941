/*
 * Holds the game's fixed tables and texts, shared through static fields. The per-world tables have
 * four rows of ten values each, indexed as [world][stage]. worldNames also has four entries, and
 * the two tables defined inline (timeLimits and diamondRequirements) share that [world][stage]
 * layout. itemRewards and the text arrays are final fields, so the static initializer assigns each
 * of them exactly once when the class loads. getHintText turns an integer code into a hint string
 * that uses \n for explicit line breaks, and several codes share one text.
 */
package com.mg.smsgame.main;

import unnamed.BaseData;

/**
 * Stores constants and static data used across the game.
 * Includes per-level tables, item hints, menu labels,
 * world names, and credits.
 */
public class GameData extends BaseData {

    public static final String[] worldNames = { "Prisoners and", "Necklaces", "Crown", "Collet" };

    /**
     * Indexed [world][stage], so timeLimits[1][4] is 110. Every row must keep ten entries to line
     * up with the ten stage buttons.
     */
    public static final int[][] timeLimits = {
        {  60,  45,  45,  45,  55,  45,  45,  50,  50,  60 },
        {  75,  75,  75,  90, 110,  90, 120,  90, 110, 130 },
        {  80,  90, 120, 130, 140, 150,  90, 145, 170, 100 },
        { 120, 150, 150, 120, 150, 150, 179, 120, 150, 150 }
    };

    /**
     * Stored as bytes because every value stays below the byte limit of 127. The largest value is
     * 69.
     */
    public static final byte[][] diamondRequirements = {
        {  15, 10, 10, 10, 12, 14, 10, 12, 16, 29 },
        {  36, 32, 16, 54, 60, 44, 62, 36, 54, 55 },
        {  29, 48, 66, 59, 55, 54, 41, 54, 69, 52 },
        {  43, 60, 50, 59, 47, 53, 60, 40, 50, 40 }
    };

    /**
     * Each row holds one byte per stage. A value of 1 flags that stage, and stages that are never
     * assigned stay at the array default of 0.
     */
    public static final byte[][] itemRewards;
    public static final String[] itemHints;
    public static final String[] menuLabels;
    public static final String tipLabels[];
    public static final String[][] tutorialTexts;
    public static final String[][] credits;
    public static final String placeholderText = null;

    /**
     * Returns null for any code without a case, for example 0 or 14, so callers must check for
     * null before drawing the result.
     */
    public static String getHintText(int code) {
        String output = null;

        switch (code) {

        // Cases that are stacked together share a single text, so codes 27, 28 and 29 all return
        // the same string.
        case 27: case 28: case 29:
            output = "The red key opens the red\ndoor.";
            break;

        case 30: case 31: case 32:
            output = "Want to open the door, you\nmust have the key to the door\nof the same color!";
            break;

        case 35:
            output = "This bomb terribly destructive.\nDestroying a 3x3 radius around";
            break;

        case 37:
            output = "Bomb explodes after 3 seconds\nto throw the bombs used to kill\nmonsters or breaking rocks in a\n3x3 scope.";
            break;

        case 38:
            output = "This is the smoking gun to rock\nmagnetic, distant objects closer\nor push them away.";
            break;

        case 39:
            output = "Laser guns can kill monsters or\nbreaking stones. Click to go to\nto get a laser gun.";
            break;

        case 13:
            output = "These are the reproductive cells\nthemselves are dangerous.\nHowever they can not\nreproduce anymore and then\nbeing locked themselves into\ndiamond";
            break;

        case 15:
            output = "You can kill monsters with guns,\nbombs or crush them with\nstones, diamonds.";
            break;

        case 17:
            output = "You can push the boulder in\nfront of left or right without\nobstruction. Note: you will lose\nyour life if started falling rocks!";
            break;

        case 18:
            output = "The front is very heavy steel\nballs, you can not promote or\nsupport them!";
            break;

        case 19:
            output = "Collect enough diamonds\nrequirements before time runs\nout to go to the next! Note: If\nyou took all of the diamond\nscreen play will be rewarded\nwith 1 network.";
            break;

        case 20:
            output = "Blue diamond worth more than\n3 red diamond!";
            break;

        case 21:
            output = "Be careful with the front trap.";
            break;

        case 99:
            output = "In front of the door to the\nother screen.";
            break;

        case 42: case 43: case 44: case 45:
            output = "Door shift immediately to help\nyou move from one place to\nanother in the blink of an eye";
            break;

        case 47: case 48: case 49: case 50:
            output = "This door only opens in the\ndirection of the arrow.";
            break;

        case 51: case 52:
            output = "Continuous flow sand until it's\nsomething muzzled. Be careful\nlest he be buried sand!";
            break;

        case 53: case 54:
            output = "Continuous running water until\nit's something muzzled. Be\ncareful lest you will be\noverwhelmed that country.";
            break;
        }

        return output;
    }

    static {

        // Each new byte[10] starts zero-filled, and then three stages per world are set to 1.
        // Stage 9 is flagged in every world. For example, world 0 flags stages 3, 6 and 9, while
        // world 2 flags stages 2, 5 and 9.
        itemRewards = new byte[4][];
        byte[] rewards0 = new byte[10];
        rewards0[3] = 1; rewards0[6] = 1; rewards0[9] = 1;
        itemRewards[0] = rewards0;
        byte[] rewards1 = new byte[10];
        rewards1[2] = 1; rewards1[6] = 1; rewards1[9] = 1;
        itemRewards[1] = rewards1;
        byte[] rewards2 = new byte[10];
        rewards2[2] = 1; rewards2[5] = 1; rewards2[9] = 1;
        itemRewards[2] = rewards2;
        byte[] rewards3 = new byte[10];
        rewards3[3] = 1; rewards3[6] = 1; rewards3[9] = 1;
        itemRewards[3] = rewards3;

        // Five hint texts, read by position. Adding or reordering entries changes which text a
        // given index returns.
        itemHints = new String[] {
            "Explodes after 4 seconds you\ntouch the scope of the bomb\nthat destroyed a 3x3.",
            "Increases movement speed of\nthe character",
            "Increased playing time to 30\nseconds when used.",
            "Rehabilitation characters",
            "Can open all locks"
        };

        // Labels are read by position, so their order is the order in which they are shown and
        // indexed.
        menuLabels = new String[] {
            "Inventory",
            "Play again",
            "View map",
            "Continue",
            "Save and Exit"
        };

        tipLabels = new String[] {
            "Press \"0\"",
            "Continue to play"
        };

        // Two sets of two lines each. Both sets share the first line and differ only in the
        // second.
        tutorialTexts = new String[][] {
            {
                "Press the center key or key 5.\nTo use a gun.",
                "Press the left or key 4, to suck /\npush objects left."
            },
            {
                "Press the center key or key 5.\nTo use a gun.",
                "Press the left or key 4, to shoot\nanimals left."
            }
        };

        // Each row is a heading followed by one or more entries, and rows differ in length.
        // Readers must therefore use each row's own length instead of a fixed column count.
        credits = new String[][] {
            { "Ants Adventure v1.0", "2012 Example Studio" },
            { "Info and Support", "http://games.example" },
            { "Scenario", "Alex Carter", "Sam Rivera" },
            { "Programming", "Jordan Lee" },
            { "Graphic", "Taylor Morgan" },
            { "Sound", "Alex Carter" },
            { "Testing", "Sam Rivera" }
        };
    }
}

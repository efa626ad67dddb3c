package unnamed;
import a.Host;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet whose game state lives in static fields. It handles both screen commands and item
 * commands itself.
 */
public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener {

    private static int[] screens = {49152032, 1025, 49152064, 1026, 786, 4, -16512683, 1028, -16301275, 4, -16677259, 1028,
            -16661963, 1028, -16646139, 1028, -16758875, 4, 801, 5, -16776395, 5, 65635, 1049605, 16941267, 1029, 209,
            10, -16777147, 10, 16894883, 10, 83267, 1049610, 26418, 6, -16775099, 6, -16774747, 6, 65635, 1049606, 8978,
            7, -16449483, 7, -16432875, 7, -16416235, 7, -16398667, 7, -16383835, 7, -16365067, 7, -16349067, 7,
            -16333467, 7, -16315707, 7, 65635, 1049607, 49, 23, -16776635, 23, 114787, 1049623, 273, 24, 114787,
            1049624, 529, 25, -16776619, 25, 114787, 1049625, 1713, 26, -16776571, 26, 114787, 1049626, 161, 30,
            -16776427, 30, 114787, 1049630, 2545, 27, -16776491, 27, 114787, 1049627, 2161, 28, -16776523, 28, 114787,
            1049628, 1377, 29, -16776603, 29, 114787, 1049629, 2753, 31, -16776475, 31, 114787, 1049631, 1, 8, 65635,
            1049608, 0, 4107, 225, 12, -16777147, 12, 16911267, 12, 181571, 1049612, 0, 4109, 8722, 16, -16528971, 16,
            -16463403, 1040, 65635, 1049616, 39698, 17, -16695051, 17, -16448203, 1041, 262243, 1049617, 1329, 20,
            -16775547, 20, 17042339, 20, 279875, 1049620, 3090, 19, -16546475, 19, -16546235, 19, -16546219, 19,
            -16546203, 19, 262243, 1049619, 39698, 18, -16742523, 18, -16742459, 18, 278627, 1048594, 40210, 21, 295011,
            1049621, 241, 22, -16776955, 22, 17091491, 1046, 132419, 1048598};
    public static int screen;
    private static Vector listSelections;
    private static Vector backStack;
    private static int screenEntry;
    public static boolean pauseRequested;
    private static MainCanvas canvas;
    private static boolean loading;
    private static int loadTarget;
    public static int raceState;
    public static boolean[] options;
    public static Sound sound;
    private static Displayable shown;
    private static List list;
    private static Vector listTargets;
    private static Form form;
    public static byte[] texts;
    public static byte languageMode = 0;
    public static String defaultLanguage = "";
    public static String[][] languages = null;
    /**
     * This table has six rows, like racerTexts, itemTexts, pickupTexts, obstacleTexts, actionCooldowns, partSlots, partOffsets and riderOffsets. The fourth byte
     * of each row equals its row index, as does the third value in each racerTexts row.
     */
    public static byte[][] racerStats = {{2, 2, 2, 0, 0, 10}, {1, 3, 2, 1, 0, 12}, {3, 1, 2, 2, 13, 14}, {1, 2, 3, 3, 0, 15},
            {2, 3, 1, 4, 0, 16}, {3, 3, 3, 5, 0, 17}};
    public static short[][] racerTexts = {{117, 118, 0}, {151, 152, 1}, {8, 9, 2}, {30, 31, 3}, {81, 82, 4}, {76, 77, 5}};
    public static short[][] itemTexts = {{160, 166}, {161, 167}, {162, 168}, {163, 169}, {164, 170}, {165, 171}};
    public static short[][] pickupTexts = {{136, 142}, {137, 143}, {138, 144}, {139, 145}, {140, 146}, {141, 147}};
    public static short[][] obstacleTexts = {{87, 93}, {88, 94}, {89, 95}, {90, 96}, {91, 97}, {92, 98}};
    // groups of five: sprite id, width, height, x offset, y offset
    public static short[] sprites = {0, 32, 32, 0, -32, 1, 64, 64, 0, 0, 2, 32, 32, 0, 0, 3, 32, 32, 0, 0, 4, 24, 24, -12,
            -12, 5, 24, 24, 0, 0, 7, 24, 24, -12, -12, 8, 8, 9, 0, 0, 9, 1, 9, 0, 0, 10, 8, 9, 0, 0, 14, 32, 32, 0, -32,
            15, 24, 24, -2, -52, 16, 32, 32, 0, -32, 17, 32, 32, 0, -32, 18, 32, 32, 0, -32, 19, 32, 32, 0, -32, 20, 32,
            32, 0, -32, 21, 32, 32, 0, -32, 31, 64, 64, 0, 0, 32, 64, 64, 0, 0, 36, 32, 32, 0, 0, 37, 32, 32, 0, 0, 44,
            32, 24, -16, 0, 45, 32, 32, 0, 0, 46, 32, 32, 0, 0, 47, 22, 22, 0, 0, 48, 31, 35, 0, 0, 38, 7, 7, 0, 0, 39,
            7, 14, 0, 0, 58, 80, 80, 0, 0, 6, 24, 24, 0, 0, 59, 18, 18, 0, 0, 55, 24, 24, 0, 0, 12, 20, 20, 0, 0, 34, 8,
            8, 0, 0, 13, 80, 80, 0, 0, 11, 20, 20, 0, 0, 22, 10, 10, 0, 0, 23, 80, 80, 0, 0, 24, 22, 10, 0, 0, 25, 10,
            6, 0, 0, 26, 18, 16, 0, 0, 27, 32, 18, 0, 0, 28, 54, 60, 0, 0, 29, 11, 14, 0, 0, 30, 16, 18, 0, 0, 33, 14,
            14, 0, 0, 35, 175, 159, 0, 0, 40, 1, 131, 0, 0, 41, 50, 22, 0, 0, 42, 50, 22, 0, 0, 43, 18, 18, 0, 0, 49,
            24, 24, 0, 0, 50, 7, 23, 0, 0, 51, 66, 23, 0, 0, 52, 27, 19, 0, 0, 53, 19, 16, 0, 0, 54, 80, 80, 0, 0, 56,
            32, 24, 0, 0, 57, 11, 18, 0, 0};
    /**
     * The sprite ids in sprites all lie in 0..59, so they fit these 60-slot arrays.
     */
    public static Image[] images = new Image[60];
    public static boolean[] wantedImages = new boolean[60];
    public static boolean imagesLoaded = false;
    private static boolean[] wantedSlots = new boolean[60];
    public static byte[] slotFrames = new byte[60];
    public static short[] slotX = new short[60];
    public static short[] slotY = new short[60];
    public static int dotCount = 0;
    public static boolean progressKnown = false;
    public static boolean showBar = true;
    public static int progress = 0;
    public static int progressTotal = 1;
    public static int bounceStep = 0;
    public static boolean frameKept = false;
    public static boolean painted = false;
    public static String pauseText;
    public static String resumeHint;
    public static int segmentCount;
    public static int pieceSlots;
    public static int viewX;
    public static int viewY;
    public static int[][] segmentOrigins;
    public static int trackTick = 0;
    // Visibility bounds for segment origins and cells. All tests are strict, so a value equal
    // to a bound counts as outside.
    public static int visibleMinX = 72;
    public static int visibleMaxX = 504;
    public static int visibleMinY = -128;
    public static int visibleMaxY = 448;
    public static Vector effects;
    public static int[] newEffect;
    public static boolean messagePrepared = false;
    public static String startHint;
    public static byte itemSlot;
    public static int effectBlink = 4;
    public static Image progressBarImage;
    private static String loadingTitle;
    public static byte[][] links;
    private static int gridX;
    private static int gridY;
    private static int generatorPos;
    private static byte[] newTiles;
    private static byte[][][] grid;
    public static byte[][] ranking;
    public static byte[][] turnTable;
    public static int[] actionCooldowns = {150, 100, 75, 150, 100, 150};
    public static int[] order;
    public static byte newRacer = -1;
    public static byte codeRacer = -1;
    public static byte newItem = -1;
    /**
     * Rows 0, 1, 3, 4 and 5 hold the same values; only row 2 differs.
     */
    public static byte[][] riderOffsets = {{3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19,
            15, -20, 10, -18, 20, -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18,
            -4, 10, -7, 3, 3, 1, 2, 1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22,
            -9, -14, -14, -7, -10, -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17},
            {3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19, 15, -20, 10, -18, 20,
            -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18, -4, 10, -7, 3, 3, 1, 2,
            1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22, -9, -14, -14, -7, -10,
            -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17},
            {4, -18, 1, -23, 2, -23, 0, -20, 1, -23, 1, -23, 12, -18, 11, -22, 13, -20, 10, -18, 11, -21, 11, -16, 17,
            -8, 13, -15, 15, -13, 15, -8, 16, -10, 12, -14, 12, -4, 12, -9, 16, -10, 11, -5, 16, -6, 8, -8, 1, 6, -1, 4,
            -1, -2, 0, 3, -2, -5, -1, -3, -15, -4, -8, -9, -8, -10, -7, -3, -8, -6, -11, -8, -19, -8, -11, -15, -7, -13,
            -13, -8, -8, -10, -14, -14, -12, -18, -3, -22, -2, -21, -2, -18, -2, -21, -11, -16},
            {3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19, 15, -20, 10, -18, 20,
            -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18, -4, 10, -7, 3, 3, 1, 2,
            1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22, -9, -14, -14, -7, -10,
            -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17},
            {3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19, 15, -20, 10, -18, 20,
            -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18, -4, 10, -7, 3, 3, 1, 2,
            1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22, -9, -14, -14, -7, -10,
            -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17},
            {3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19, 15, -20, 10, -18, 20,
            -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18, -4, 10, -7, 3, 3, 1, 2,
            1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22, -9, -14, -14, -7, -10,
            -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17}};
    public static byte[][] bodyOffsets = {{-13, 17, -10, 15, -11, 17, -10, 13, -10, 16, -10, 15, -9, 16, -9, 15, -14, 17, -12,
            12, -15, 15, -9, 15, -12, 15, -13, 15, -15, 16, -16, 14, -14, 20, -13, 15, -10, 16, -9, 18, -16, 17, -13,
            17, -15, 18, -10, 15, -12, 14, -10, 17, -10, 15, -11, 13, -9, 15, -10, 15, -10, 16, -17, 17, -15, 17, -15,
            17, -16, 17, -9, 15, -9, 15, -14, 15, -16, 15, -11, 15, -16, 20, -10, 15, -10, 16, -18, 14, -16, 17, -14,
            12, -15, 15, -10, 15},
            {-13, 17, -10, 15, -11, 17, -10, 13, -11, 16, -10, 15, -10, 16, -10, 15, -14, 17, -13, 12, -15, 15, -10, 15,
            -13, 15, -11, 15, -15, 16, -14, 14, -14, 20, -11, 15, -10, 16, -10, 18, -16, 17, -14, 14, -14, 18, -10, 15,
            -12, 14, -10, 17, -10, 15, -11, 13, -9, 15, -10, 15, -10, 16, -17, 18, -15, 17, -13, 16, -17, 17, -10, 14,
            -8, 15, -14, 15, -16, 16, -11, 14, -17, 21, -10, 15, -10, 16, -18, 15, -16, 17, -15, 12, -15, 15, -9, 14}};
    public static byte[] partSlots = {39, 40, 42, 43, 44, 45};
    public static byte[][] partOffsets = {{56, 44, 23, 46, 29, 52, 14, 3, 62, 52, 29, 1, 36, 36},
            {55, 33, 14, 48, 29, 52, 12, 2, 63, 44, 28, 5, 34, 36},
            {56, 41, 12, 36, 29, 52, 12, 2, 61, 49, 29, 6, 36, 34},
            {58, 43, 17, 42, 29, 52, 17, 4, 66, 52, 34, 3, 39, 32},
            {55, 36, 9, 43, 29, 52, 12, 3, 63, 46, 27, 4, 40, 33},
            {56, 29, 12, 42, 29, 52, 13, 2, 63, 40, 20, 3, 40, 32}};
    public static Random random = new Random();
    private static int[] sortValues;
    public static int selection = 0;
    public static int unlockedCount = 0;
    public static byte[] unlockedIds;
    public static byte stepMode = 0;
    public static int labelWidth = 0;
    public static Image scenery;
    public static int drift1X = -51;
    public static int drift1Y = 0;
    public static int drift1Speed = 0;
    public static int drift2X = 641;
    public static int drift2Y = 0;
    public static int drift2Speed = 0;
    public static int carX = 641;
    public static int carY = 0;
    public static int carSpeed = 0;
    public static int carFrame = 0;
    public static int carMode = 0;
    public static int carWait = 0;
    public static int carSlot = 0;
    public static int passRow = 0;
    public static int bounceRow = 0;
    public static int itemCursor = 0;
    public static int freeItemCount = 0;
    public static byte[] freeItems;
    private static int scrollX = 0;
    private static int scrollX2 = 0;
    private static int titleX = 0;
    private static int titleX2 = 0;
    public static String scrollText;
    public static int itemListTop = 0;
    public static int itemCursorRow = 0;
    private static int blinkTimer = -1;
    private static int blinkSlot = -1;
    public static byte frameCount = 0;
    public static byte partFrame = 0;
    public static int extraRows = 0;
    public static int rowGap = 0;
    public static int headerGap = 0;
    public static int tableTop = 0;
    public static Image rowImage;
    public static int[] icons = null;
    public static int icon = 0;
    public static byte[] steps = null;
    public static int step = 0;
    public static String[] textLines;
    public static boolean helpShown = false;
    public static String helpTitle;
    public static String[] lines = {""};
    public static int visibleLines = 0;
    public static int firstLine = 0;
    public static boolean textScrolls = false;
    public static int helpEntry = 0;
    /**
     * In zero-based rows, rows 1 to 6 repeat itemTexts, rows 7 to 12 repeat pickupTexts and rows 13 to 18 repeat
     * obstacleTexts in their first two columns, with that table's row index in the last column. A change to
     * one of those tables needs the same change here.
     */
    public static int[][] helpEntries = {{107, 40, 33, 0}, {160, 166, 30, 0}, {161, 167, 30, 1}, {162, 168, 30, 2},
            {163, 169, 30, 3}, {164, 170, 30, 4}, {165, 171, 30, 5}, {136, 142, 5, 0}, {137, 143, 5, 1},
            {138, 144, 5, 2}, {139, 145, 5, 3}, {140, 146, 5, 4}, {141, 147, 5, 5}, {87, 93, 3, 0}, {88, 94, 3, 1},
            {89, 95, 3, 2}, {90, 96, 3, 3}, {91, 97, 3, 4}, {92, 98, 3, 5}, {172, 46, 37, 0}};
    public static boolean skipPaint = false;
    public static Class resources;
    public static TownsmenRacing midlet;
    public static boolean pausedInHelp = false;
    public static boolean raceToBuild = true;
    public static boolean drawNewOpponents = false;
    public static byte racerId = -1;
    public static byte itemSlot1 = -1;
    public static byte itemSlot2 = -1;
    public static byte savedItem1 = -1;
    public static byte savedItem2 = -1;
    private static boolean splashPending = false;
    public static Image splash = null;
    public static int key;
    public static byte countdown = 0;
    public static byte[] segmentTiles;
    public static byte[][] pickups;
    public static byte theme = 0;
    // One row per theme, selected by theme. Column 1 is the tile sprite, column 2 is the marker
    // sprite, and column 3 is the period for k, where 0 means 2.
    public static int[][] themes = {{1, 3, 2, 2, 30532, 4980593}, {18, 20, 23, 0, 11970149, 16763786},
            {19, 21, 24, 0, 42239, 9109502}};
    public static byte[] trackThemes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static Racer player;
    public static Racer[] opponents;
    public static boolean playerFarAhead = false;
    public static boolean playerLast = false;
    public static int playerKnockouts = 0;
    public static int tileOffsetX;
    public static int tileOffsetY;
    public static byte cellColumn;
    public static byte cellRow;
    public static byte cell;
    public static int opponentCount;
    public static boolean championship = false;
    public static boolean fixedTracks = false;
    public static byte raceNumber;
    public static byte[][] standings = new byte[4][2];
    public static int[][] racerStatistics = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
    public static byte[] unlockedRacers = {1, 1, 1, 0, 0, 0};
    public static byte[] unlockedItems = {0, 0, 0, 0, 0, 0};
    public static byte[] racerCode = {4, 4, 3, 5, 5, 6};
    /**
     * This array is sized from racerCode, so racerCode must stay declared above it, since static fields
     * initialize in text order. The same holds for speedCodeEntered and unlockCodeEntered.
     */
    public static byte[] racerCodeEntered = new byte[racerCode.length];
    public static boolean speedCodeOn = false;
    public static byte[] speedCode = {3, 2, 7, 8, 2, 2};
    public static byte[] speedCodeEntered = new byte[speedCode.length];
    public static byte[] unlockCode = {2, 8, 7, 8, 3, 7};
    public static byte[] unlockCodeEntered = new byte[unlockCode.length];
    public static byte codeLength = 0;
    public static byte endCountdown = -1;
    public static byte[] points = {3, 2, 1, 0};
    public static byte[] lightFrames = {0, 0, 0, 1, 0, 0, 1, 2, 1};
    public static Font font;
    public static int scrollLeft = 260;
    public static int scrollRight = 380;
    public static int scrollTop = 160;
    public static int scrollBottom = 320;
    /**
     * This is the midpoint of scrollLeft and scrollRight: 260 + (380 - 260) / 2 = 320. It is computed once at class
     * load, so later changes to scrollLeft or scrollRight leave it unchanged.
     */
    public static int scrollCentreX = scrollLeft + (scrollRight - scrollLeft) / 2;
    /**
     * This is the midpoint of scrollTop and scrollBottom: 160 + (320 - 160) / 2 = 240. It is also fixed at class
     * load.
     */
    public static int scrollCentreY = scrollTop + (scrollBottom - scrollTop) / 2;
    public static int aiWait = 0;
    private boolean started;

    // Tells whether the byte record store with this index exists.
    private static boolean byteStoreExists(int index) {
        RecordStore rs = null;
        try {
            // Opening without create throws when the store is missing, which is the false case. A
            // store that did open is closed again, so each open is matched by a close.
            rs = RecordStore.openRecordStore("ByteStorage" + index, false);
        } catch (Exception e) {
            return false;
        }
        if (rs != null) try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return true;
    }

    // Deletes the byte record store with this index, if it exists.
    private static void deleteByteStore(int index) {
        if (!byteStoreExists(index)) {
            return;
        }
        try {
            RecordStore rs = RecordStore.openRecordStore("ByteStorage" + index, false);
            if (rs.getNumRecords() == 1) {
                rs.deleteRecord(1);
            }
            // This close must come before deleteRecordStore, which fails on a store that is still
            // open.
            rs.closeRecordStore();
            RecordStore.deleteRecordStore("ByteStorage" + index);
        } catch (Exception e) {
        }
    }

    // Reads the first record of the byte store; a single zero byte when it cannot be read.
    private static byte[] readByteStore(int index) {
        RecordStore rs = null;
        byte[] record;
        try {
            rs = RecordStore.openRecordStore("ByteStorage" + index, false);
            // A missing store or a missing record 1 yields the same single zero byte as a stored
            // {0}, so callers cannot tell the two apart.
            record = rs.getRecord(1);
        } catch (Exception e) {
            record = new byte[1];
            record[0] = 0;
        }
        // The store is also closed when it opened but reading record 1 failed.
        if (rs != null) try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return record;
    }

    // Writes the data as the first record of the byte store; a store that was
    // just created but could not take the data is deleted again.
    private static void writeByteStore(byte[] data, int index) {
        // rs stays null when the open itself fails, so nothing is closed or deleted then.
        RecordStore rs = null;
        boolean delNew = false;
        try {
            rs = RecordStore.openRecordStore("ByteStorage" + index, true);
            if (rs.getNumRecords() < 1) {
                // A new store has no record 1 yet, so one byte is added first to create that id
                // for setRecord. An empty array makes this call throw, and the new store is then
                // kept with no records.
                rs.addRecord(data, 0, 1);
                delNew = true;
            }
            // The data is written only when twice its length is still free; for example, 100 bytes
            // need 200 free. Otherwise an existing store keeps its old record, and a new store
            // keeps its one-byte placeholder, which delNew then removes.
            if (rs.getSizeAvailable() >= (data.length * 2)) {
                rs.setRecord(1, data, 0, data.length);
                delNew = false;
            }
        } catch (Exception e) {
        }
        // The store is closed before deleteByteStore runs, because a record store that is still open cannot be
        // deleted.
        if (rs != null) try {
            rs.closeRecordStore();
            if (delNew) {
                deleteByteStore(index);
            }
        } catch (Exception e) {
        }
    }

    // Reads count flags from the boolean store; a zero byte means true, and all
    // flags are true when the store cannot be read.
    private static boolean[] readFlags(int index, int count) {
        // Flags start false. A negative count throws before the try and reaches the caller, and a
        // count of zero gives an empty array.
        boolean[] result = new boolean[count];
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("BooleanStorage" + index, false);
            byte[] record = rs.getRecord(1);
            for (int i = 0; i < count; i++) {
                // Any non-zero byte leaves the flag false. A record shorter than count throws
                // here, and the catch then sets every flag true, including the ones already read.
                if (record[i] == 0) {
                    result[i] = true;
                }
            }
        } catch (Exception e) {
            for (int i = 0; i < count; i++) {
                result[i] = true;
            }
        }
        if (rs != null) try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return result;
    }



	private static void writeFlags(boolean[] booleans, int index)
	{
		byte bytes[] = new byte[booleans.length];

		// true is stored as 0 and false as 1.
		for (int i = 0; i < booleans.length; i++){bytes[i] = (byte) (booleans[i] ? 0 : 1);}
		RecordStore rs = null;

		try
		{
			rs = RecordStore.openRecordStore("BooleanStorage" + index, true);
			// Record ids start at 1, so a record must exist before setRecord(1).
			while (rs.getNumRecords() < 1){rs.addRecord(bytes, 0, 1);}
			rs.setRecord(1, bytes, 0, bytes.length);
		}

		catch (Exception e) {}

		if (rs != null)
		{
			try
			{
				rs.closeRecordStore();
			}

			catch (Exception e) {}
		}
	}

	public static int textWidth(String string, Font textFont)
	{
		int result = 0;

		if (string == null) { return 0; }

		for (int i = 0; i < string.length(); i++){result += textFont.charWidth(string.charAt(i));}

		return result;
	}

	public static int readLanguageDescriptor()
	{
		InputStream inputStream;

		try
		{
			inputStream = resources.getResourceAsStream("/ldf");
		}

		catch (Exception e){ return -1; }

		if (inputStream == null){ return -1; }

		try
		{
			inputStream.read();
			languageMode = (byte) inputStream.read();
			// Length bytes are read as signed, so names must be 0..127 bytes. A longer name or the
			// end of the stream makes the size negative and the method returns -1.
			byte bytes[] = new byte[(byte) inputStream.read()];
			inputStream.read(bytes);
			defaultLanguage = new String(bytes);

			if (languageMode == 3)
			{
				byte b = (byte) inputStream.read();
				languages = new String[b][2];

				for (int i = 0; i < b; i++)
				{
					byte bytes1[] = new byte[(byte) inputStream.read()];
					inputStream.read(bytes1);
					languages[i][0] = new String(bytes1);
					byte bytes2[] = new byte[(byte) inputStream.read()];
					inputStream.read(bytes2);
					languages[i][1] = new String(bytes2);
				}
			}
		}

		catch (Exception e){ try { inputStream.close(); } catch (Exception e2) {} return -1; }

		try
		{
			inputStream.close();
		}

		catch (Exception e){ return -1; }

		System.gc();
		return 0;
	}

	private static int loadLanguage(String locale)
	{
		int result = 0;

		try
		{
			String lang = null;

			switch (languageMode)
			{
				case 0:
				{
					result = -1;
					break;
				}

				case 1:
				{
					lang = defaultLanguage;
					break;
				}

				case 2:
				{
					lang = locale;
					break;
				}

				case 3:
						boolean b = true;

					for (int i = 0; (i < languages.length) && (b); i++)
					{
						if (languages[i][0].compareTo(locale) == 0)
						{
							lang = languages[i][1];
							b = false;
						}
					}

					break;

			}

			if (result == -1)
			{
				return result;
			}


			if (lang == null)
			{
				lang = defaultLanguage;
			}

			InputStream inputStream = resources.getResourceAsStream("/" + lang + ".lng");

			// Falls back to the default language file when the chosen one is missing.
			if ((inputStream == null) && (lang.compareTo(defaultLanguage) != 0))
			{
				inputStream = resources.getResourceAsStream("/" + defaultLanguage + ".lng");
			}

			if (inputStream == null)
			{
				return -1;
			}

			byte bs[] = new byte[2];
			inputStream.read(bs, 0, 2);
			// The header is a little-endian total length that counts its own two bytes. Bytes
			// 0x10, 0x01 give 272, so 270 bytes are read. Adding 256 and taking % 256 turns a
			// signed byte into 0..255.
			long l = ((((bs[1] + 256) % 256) << 8) | ((bs[0] + 256) % 256)) - 2;

			if (l < 0)
			{
				return -1;
			}

			byte bytes[] = new byte[(int) l];
			inputStream.read(bytes);
			texts = bytes;

			try
			{
				inputStream.close();
			}

			catch (Exception e) { return -1; }

			return result;
		}

		catch (Exception e){ return result; }
	}

	public static void a(int result){}

	public static String text(int id)
	{
		String result = null;

		if (languageMode == 0) { return "BAADFOOD"; }

		id++;
		int off = id * 2;

		if ((off < 0) || (off >= texts.length)) { return ""; }

		// Each string is bounded by two little-endian 16-bit offsets in texts, and the end of entry
		// n is the start of entry n+1. For n = 0, off is 2, start comes from bytes 3-4 and end
		// from bytes 5-6.
		int end = ((((texts[off + 4] + 256) % 256)) << 8) | ((texts[off + 3] + 256) % 256);
		int start = ((((texts[off + 2] + 256) % 256)) << 8) | ((texts[off + 1] + 256) % 256);
		// only shift after conversion to 'int' acc. to Java Specs
		byte bs[] = new byte[end - start];
		System.arraycopy(texts, start, bs, 0, bs.length);

		// Byte 0 of texts selects the encoding, and any other value returns null.
		switch (texts[0])
		{
			case 0:
			{
				result = new String(bs, 0, bs.length).replace('\r', '\n');
				break;
			}

			case 2:
				// readUTF expects a big-endian 2-byte length before the modified UTF-8 data, so
				// one is prepended here. If decoding fails, result stays null.
				byte tmpNoUtf[] = new byte[bs.length + 2];
				tmpNoUtf[0] = (byte) (bs.length >>> 8);
				tmpNoUtf[1] = (byte) bs.length;
				System.arraycopy(bs, 0, tmpNoUtf, 2, bs.length);

				try
				{
					result = new DataInputStream(new ByteArrayInputStream(tmpNoUtf)).readUTF().replace('\r', '\n');
				}

				catch (Exception e){}

				break;


			case 1:
				StringBuffer tmpNonUtf = new StringBuffer(bs.length / 2);

				// Characters are little-endian 16-bit pairs, and an odd trailing byte is dropped.
				for (int i = 0; i < (bs.length - 1); i += 2)
				{
					tmpNonUtf.append((char) ((((bs[i + 1] + 256) % 256) << 8) | ((bs[i] + 256) % 256)));
				}

				result = tmpNonUtf.toString().replace('\r', '\n');
				break;
		}

		return result;
	}

	public void destroyApp(boolean unconditional) { Host.exit(4); Host.exit(4); }

	public void start()
	{
		// init() runs only on the first call.
		if (!started)
		{
			started = true;
			init();
		}

		if (screen == -1)
			goTo(1);
	}

	public void pauseApp()
	{
		if ((screen == 11) && (raceState == 1))
		{
			pauseRequested = true;
		}
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (displayable != shown) {return; }

		if (command == List.SELECT_COMMAND)
		{
			// listTargets holds one target per list entry in the same order, so the selected index looks it
			// up.
			if (list.getSelectedIndex() > -1)
				runCommand((((Integer) listTargets.elementAt(list.getSelectedIndex())).intValue() & 0x3FFF), false);
		}

		else
		{
			runCommand((command.getPriority() & 0x3FFF), command.getCommandType() == Command.BACK);
		}
	}

	// Builds the screen with the given id from the packed entry table
	private static Displayable buildScreen(int screenId)
	{
		int i;
		int id;
		Displayable displayable = null;
		Item	item		= null;

		// screens is read as (id, j) pairs in table order. The low 10 bits of j pick the screen, the low
		// 4 bits of id pick the entry type, and bits 4-13 of id are a text index for text(). A screen
		// entry (types 0-2) must come before its commands, since type 3 adds to displayable.
		for (i = 0; i < screens.length; i += 2)
		{
			id = screens[i];
			int j = screens[i + 1];

			if (screenId == (j & 0x3FF))
			{
				switch (id & 0xF)
				{
					case 0:
						displayable = new MainCanvas(midlet, id >>> 14, (j & 0x3C00) | ((id >> 4) & 0x3FF));
						screenEntry = id;
						break;

					case 1:
						displayable = form = new Form(text((id >> 4) & 0x3FF));
						displayable.setCommandListener(midlet);
						screenEntry = id;
						break;

					case 2:
						int k;

						// Sub-codes 1, 2 and 3 map to Choice.IMPLICIT, EXCLUSIVE and MULTIPLE.
						switch ((id >> 4) & 0xF)
						{
							case 1:
								k = List.IMPLICIT;
								break;
							case 2:
								k = List.EXCLUSIVE;
								break;
							case 3:
								k = List.MULTIPLE;
								break;

							default:
								k = 0;
						}

						displayable = list = new List(text((id >> 8) & 0x3FF), k);
						listTargets = new Vector();
						displayable.setCommandListener(midlet);
						screenEntry = id;
						break;

					case 3:
						int l;

						switch (j >>> 20)
						{
							case 1:
								l = Command.BACK;
								break;

							default:
								l = Command.SCREEN;
						}

						displayable.addCommand(new Command(text((id >> 4) & 0x3FF), l,
							((id >>> 24) << 13) | (j & 0x3C00) | ((id >> 14) & 0x3FF)));
						break;

					case 5:
						Image image = null;

						// Image index 255 means no image.
						if ((id >>> 24) != 255)
							image = images[id >>> 24];

						if (form != null)
						{
							if (image != null)
							{
								form.append(image);
							}

							else
							{
								String s = text((id >> 4) & 0x3FF);
								form.append(s);
							}
						}

						else if (list != null)
						{
							list.append(text((id >> 4) & 0x3FF), image);
							listTargets.addElement(new Integer(((id >> 14) & 0x3FF) | (j & 0x3C00)));
						}

						break;

					case 6:
						Alert alert = new Alert(text((id >> 4) & 0x3FF));

						if (screenId == 8)
						{
							// Characters 8 and 9 of the fixed date string give the two-digit year.
							char ac[] = "12-04-2006".toCharArray();
							alert.setString("(c) 20" + ac[8] + ac[9] + " " + text((id >> 14) & 0x3FF) + "\n"
								+
								midlet.getAppProperty("MIDlet-Version"));
						}
						else
						{
							alert.setString(text((id >> 14) & 0x3FF));
						}

						// The timeout counts in steps of 50 ms, so 40 gives 2000 ms and 0 waits
						// for the user.
						int timeout = (id >>> 24) * 50;
						alert.setTimeout(timeout == 0 ? Alert.FOREVER : timeout);
						displayable = alert;
						break;

					case 7:
						Image image1 = null;

						if ((id >>> 24) != 255)
							image1 = images[id >>> 24];

						if (form != null)
						{
							switch ((id >> 14) & 0x3FF)
							{
								case 0:
								default:
									item = new ImageItem(text((id >> 4) & 0x3FF), image1, Item.LAYOUT_DEFAULT, text((j >> 14) & 0x3FF));
									form.append(item);
							}
						}

						break;

					case 8:
						if (form != null)
						{
							item = new StringItem(text((id >> 4) & 0x3FF), text((j >> 14) & 0x3FF),
								Item.LAYOUT_DEFAULT);
							form.append(item);
						}

						break;

					case 9:
						// Type 9 attaches a command to the item created earlier in this same call.
						if (item != null)
						{
							int itemType;
							switch (j >>> 20)
							{
								case 1:
									itemType = Command.BACK;
									break;

								case 2:
									itemType = Command.OK;
									break;

								default:
									itemType = Command.SCREEN;
							}

							item.addCommand(new Command(text((id >> 4) & 0x3FF), itemType, ((id >>> 24) << 13) | (j & 0x3C00) | ((id >> 14) & 0x3FF)));
						}
						break;

					case 4:
					default:
						break;
				}

				if (item != null)
					item.setItemCommandListener(midlet);
			}
		}

		return displayable;
	}

	private void showOverlay(int id)
	{
		Host.show(buildScreen(id));
	}

	public void commandAction(Command command, Item item)
	{
		// Item commands are acted on only while the current screen is a Form, either the standard
		// class or the vendor class named here.
		String s = shown.getClass().getName();
		if (!(s.equals("javax.microedition.lcdui.Form")) && (!(s.equals("com.siemens.mp.lcdui.Form")) ) )
			return;

		runCommand((command.getPriority() & 0x3FFF), false);
	}

	private static int selectionIndex(int screenId)
	{
		for (int i = 0; i < listSelections.size(); i++)
		{
			if (((Integer) listSelections.elementAt(i)).intValue() >>> 8 == screenId) {return i; }
		}

		return -1;
	}

	private static void saveSelection(int screenId, int selected)
	{
		// An entry packs key << 8 with an 8-bit value, so values must stay within 0..255 or they
		// spill into the key.
		selected |= screenId << 8;
		int i = selectionIndex(screenId);

		if (i == -1)
		{
			listSelections.addElement(new Integer(selected));
		}

		else
		{
			listSelections.setElementAt(new Integer(selected), i);
		}
	}

	private static int savedSelection(int screenId)
	{
		int i = selectionIndex(screenId);

		// A missing key reads as 0.
		if (i == -1) {return 0; }

		return ((Integer) listSelections.elementAt(i)).intValue() & 0xFF;
	}

	public static void pushScreen(int id){    backStack.addElement(new Integer(id)); }

	private static int popScreen()
	{
		// Popping an empty stack throws from lastElement.
		int i =  ((Integer) backStack.lastElement()).intValue();
		backStack.removeElementAt(backStack.size() - 1);

		return i;
	}

	public static void goTo(int state)
	{
		// leaveScreen() runs while screen still holds the old state, and showScreen() runs only after the new one is
		// set.
		leaveScreen();
		TownsmenRacing.screen = state;
		showScreen();
	}

	public static void goTo(int state, boolean startLoading)
	{
		leaveScreen();
		loading = startLoading;
		loadTarget = state;
		screen = state;
		showScreen();
	}

	public static void setRaceState(int state)
	{
		leaveRaceState();
		TownsmenRacing.raceState = state;
		painted = false;
		enterRaceState();
	}

	public static short[] readShorts(InputStream stream) throws Exception
	{
		byte bs[] = new byte[2];
		stream.read(bs, 0, 2);
		// A big-endian 16-bit count is followed by that many big-endian shorts, so 0x00, 0x03
		// gives three entries. A count of 32768 or more becomes negative and throws.
		short os[] = new short[(short) ((bs[0] << 8) & 0xff00 | bs[1] & 0xff)];

		for (int i = 0; i < os.length; i++)
		{
			stream.read(bs, 0, 2);
			os[i] = (short) ((bs[0] << 8) & 0x0000ff00 | bs[1] & 0x000000ff);
		}

		return os;
	}

	public static void wantAllImages()
	{
		for (int i = 0; i < wantedImages.length; i++)
		{
			wantedImages[i] = true;
		}
	}

	public static void loadImages()
	{
		if (imagesLoaded) {return; }
		showBar = true;
		progressKnown = true;
		progress = 0;
		progressTotal = images.length;
		InputStream inputStream = null;
		int last = -1;

		for (int i = 0; i < wantedImages.length; i++)
		{
			if (!wantedImages[i])
			{
				images[i] = null;
				System.gc();
			}

			else
			{
				// last ends as the highest index that is wanted but not loaded, and reading stops
				// there.
				if (images[i] == null) {last = i; }
			}
		}

		System.gc();

		try
		{
			if (last >= 0)
			{
				// Without a leading slash the name is resolved relative to the package of resources.
				inputStream = resources.getResourceAsStream("i");

				if (inputStream != null)
				{
					short os[] = readShorts(inputStream);

					// Resource "i" holds a size table followed by the image bytes in index order.
					// Every entry before last is either read or skipped by its size, which keeps
					// the stream aligned. A size of zero leaves the slot null.
					for (int i = 0; (i <= last) && (i < os.length); i++)
					{
						if ((!wantedImages[i]) || (images[i] != null))
						{
							inputStream.skip(os[i]);
						}

						else
						{
							short size = os[i];

							if (size > 0)
							{
								byte bytes[] = new byte[size];
								inputStream.read(bytes, 0, bytes.length);
								images[i] = Image.createImage(bytes, 0, bytes.length);
							}
						}

						System.gc();
						progress++;
					}
				}
			}
		}

		catch (Exception e) { }

		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}

				catch (Exception e) { }
			}
		}

		// This is set even when loading fails, so later calls return at once and slots that failed
		// stay null.
		imagesLoaded = true;
	}

	public static void d(){}

	public static void drawSlot(Graphics graphics, int slot)
	{
		int base = slot * 5;
		Image image = images[sprites[base + 0]];

		if (image != null)
		{
			short width = sprites[base + 1];
			short height = sprites[base + 2];
			// Each sprite uses five shorts in sprites: image index, frame width, frame height, x
			// offset and y offset. Frames run row by row. A 64x32 sheet with 16x16 frames has 4
			// columns and 2 rows, so frame 5 is column 1, row 1, and the sheet is drawn 16 pixels
			// left and up.
			int columns = image.getWidth() / width;

			if (columns < 1) { columns = 1; }

			int rows = image.getHeight() / height;

			if (rows < 1) { rows = 1; }

			int x = slotX[slot] + sprites[base + 3];
			int y = slotY[slot] + sprites[base + 4];
			int column = slotFrames[slot] % columns;
			int row = slotFrames[slot] / columns % rows;
			graphics.setClip(x, y, width, height);
			graphics.drawImage(image, x - (column * width), y - (row * height), Graphics.TOP | Graphics.LEFT);
			// Resets the clip to the full 640x320 area for later drawing.
			graphics.setClip(0, 0, 640, 320);
		}
	}

	public static void wantAllSlots()
	{
		for (int i = 0; i < wantedSlots.length; i++)
		{
			wantedSlots[i] = true;
		}
	}

	public static void wantSlot(int slot)
	{
		if ((slot >= 0) && (slot < wantedSlots.length))
		{
			short imageIndex = sprites[slot * 5 + 0];
			wantedImages[imageIndex] = true;
			wantedSlots[slot] = true;
		}
	}

	public static void wantSlots(int from, int to)
	{
		if (from < to)
		{
			// Both ends are inclusive, and nothing is marked unless the first index is below the
			// second.
			for (; from <= to; from++)
			{
				wantSlot(from);
			}
		}
	}

	public static void paint(Graphics graphics)
	{
		graphics.setFont(font);
		switch (screen)
		{
			case 1:
			case 2:
			{
				// The splash image is drawn once and then released, centred on 320,160.
				if (splashPending)
				{
					switch (screen)
					{
						case 1:
						{
							graphics.setColor(0xffffff);
							graphics.fillRect(0, 0, 640, 320);
							break;
						}
						case 2:
						{
							graphics.setColor(0x00076a);
							graphics.fillRect(0, 0, 640, 320);
							break;
						}
					}

					graphics.drawImage(splash, 320, 160, Graphics.HCENTER | Graphics.VCENTER);
					splashPending = false;
					splash = null;
				}
				break;
			}
			case 11:
			{
				if ((!skipPaint) || (raceState == 9)){paintRace(graphics);}

				break;
			}
			case 13:
			{
				paintLoading(graphics);
				break;
			}
		}
	}

    /**
     * Only state 11 draws sub-state content. Every call, whatever the state, ends with paintButtons(graphics)
     * and sets painted to true.
     */
    public static void paintRace(Graphics graphics) {
        switch(TownsmenRacing.screen) {
            case 11: {
                switch(TownsmenRacing.raceState) {
                    case 1: {
                        TownsmenRacing.paintTrack(graphics);
                        TownsmenRacing.paintRacers(graphics);
                        TownsmenRacing.paintEffects(graphics);
                        // mask everything outside the track view
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 200, 320);
                        graphics.fillRect(440, 0, 640, 320);
                        graphics.fillRect(0, 0, 640, 0);
                        graphics.fillRect(0, 320, 640, 320);
                        TownsmenRacing.paintPlaces(graphics);
                        // These four calls run only while player.place is 0.
                        if(TownsmenRacing.player.place == 0) {
                            TownsmenRacing.paintActionIcon(graphics);
                            TownsmenRacing.paintEffectIcon(graphics);
                            TownsmenRacing.paintProgress(graphics);
                            TownsmenRacing.paintCountdown(graphics);
                        }
                        break;
                    }
                    case 2: {
                        String title = TownsmenRacing.pauseText;
                        graphics.setColor(0);
                        // The box is centred on (320, 160) around the title. Example: text 100
                        // wide and 20 high gives a black box at (260, 140) sized 119x39. The
                        // coloured box sits 1 px inside at 117x37, with a white outline at (261,
                        // 141) sized 116x36.
                        graphics.fillRect(320 - TownsmenRacing.font.stringWidth(title) / 2 - 10, 160 - (TownsmenRacing.font.getHeight() / 2) - 10, TownsmenRacing.font.stringWidth(title) + 19, TownsmenRacing.font.getHeight() + 19);
                        graphics.setColor(14106623);
                        graphics.fillRect(320 - TownsmenRacing.font.stringWidth(title) / 2 - 10 + 1, 160 - (TownsmenRacing.font.getHeight() / 2) - 10 + 1, TownsmenRacing.font.stringWidth(title) + 17, TownsmenRacing.font.getHeight() + 17);
                        graphics.setColor(16777215);
                        graphics.drawRect(320 - TownsmenRacing.font.stringWidth(title) / 2 - 9, 160 - (TownsmenRacing.font.getHeight() / 2) - 9, TownsmenRacing.font.stringWidth(title) + 16, TownsmenRacing.font.getHeight() + 16);
                        TownsmenRacing.drawOutlined(graphics, title, 320 - TownsmenRacing.font.stringWidth(title) / 2, 160 - (TownsmenRacing.font.getHeight() / 2), 0, 16777215, Graphics.TOP | Graphics.LEFT);
                        String subtitle = TownsmenRacing.resumeHint;
                        // A black band is laid behind the subtitle when it is scrolled or when endCountdown
                        // is -1. Example: font height 20 gives a band from y 288, 24 px high.
                        if(TownsmenRacing.font.stringWidth(subtitle) > 640 || TownsmenRacing.endCountdown == -1) {
                            graphics.setColor(0);
                            graphics.fillRect(0, 320 - TownsmenRacing.font.getHeight() - (TownsmenRacing.font.getHeight() / 2) - 2, 640, TownsmenRacing.font.getHeight() + 4);
                        }

                        // text wider than the screen is scrolled
                        if(TownsmenRacing.font.stringWidth(subtitle) > 640) {
                            TownsmenRacing.scrollText = subtitle;
                            // messagePrepared makes startMessageScroll() run only on the first frame a long subtitle is shown.
                            // It stays true afterwards, so startMessageScroll() does not run again from here.
                            if(!TownsmenRacing.messagePrepared) {
                                TownsmenRacing.startMessageScroll();
                                TownsmenRacing.messagePrepared = true;
                            }

                            TownsmenRacing.drawScrolling(graphics, TownsmenRacing.scrollText, TownsmenRacing.scrollX, TownsmenRacing.scrollX2, 320 - TownsmenRacing.font.getHeight() - (TownsmenRacing.font.getHeight() / 2), 1, true);
                            break;
                        }

                        TownsmenRacing.drawOutlined(graphics, subtitle, 320 - TownsmenRacing.font.stringWidth(subtitle) / 2, 320 - TownsmenRacing.font.getHeight() - (TownsmenRacing.font.getHeight() / 2), 0, 16777215, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    case 3: {
                        TownsmenRacing.paintRacerScreen(graphics, 108, 23009, 23009, TownsmenRacing.selection);
                        break;
                    }
                    case 4: {
                        if(TownsmenRacing.championship) {
                            TownsmenRacing.paintStandingsScreen(graphics, 125, 23009, 23009);
                            break;
                        }

                        TownsmenRacing.paintStandingsScreen(graphics, 105, 23009, 23009);
                        break;
                    }
                    case 5: {
                        TownsmenRacing.paintItemScreen(graphics, 158, 23009, 23009);
                        // frameCount counts frames, and every second frame partFrame flips between 0 and 1.
                        ++TownsmenRacing.frameCount;
                        if(TownsmenRacing.frameCount >= 2) {
                            TownsmenRacing.frameCount = 0;
                            ++TownsmenRacing.partFrame;
                            if(TownsmenRacing.partFrame >= 2) {
                                TownsmenRacing.partFrame = 0;
                            }
                        }

                        System.gc();
                        break;
                    }
                    case 6: {
                        // Only step values 2 and 4 draw anything here, each with its own value.
                        if(TownsmenRacing.step == 2) {
                            TownsmenRacing.paintRacerScreen(graphics, 173, 23009, 23009, TownsmenRacing.newRacer);
                            break;
                        }

                        if(TownsmenRacing.step == 4) {
                            TownsmenRacing.paintRacerScreen(graphics, 173, 23009, 23009, TownsmenRacing.codeRacer);
                        }
                        break;
                    }
                    case 7: {
                        // The frame counter only advances while newItem is set. The value -1 leaves
                        // both counters untouched.
                        if(TownsmenRacing.newItem != -1) {
                            TownsmenRacing.paintNewItemScreen(graphics, 174, 23009, 23009, TownsmenRacing.newItem);
                            ++TownsmenRacing.frameCount;
                            if(TownsmenRacing.frameCount >= 2) {
                                TownsmenRacing.frameCount = 0;
                                ++TownsmenRacing.partFrame;
                                if(TownsmenRacing.partFrame >= 2) {
                                    TownsmenRacing.partFrame = 0;
                                }
                            }
                        }

                        System.gc();
                        break;
                    }
                    case 8: {
                        TownsmenRacing.paintLoading(graphics);
                        break;
                    }
                    case 9: {
                        TownsmenRacing.paintText(graphics, true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        TownsmenRacing.paintButtons(graphics);
        TownsmenRacing.painted = true;
    }

    /**
     * Fills the track view, advances the trackTick counter, then draws every visible track segment as a
     * 4x4 grid of 32 px cells.
     */
    private static void paintTrack(Graphics graphics) {
        int startX = TownsmenRacing.viewX;
        int startY = TownsmenRacing.viewY;
        graphics.setColor(306432);
        // The fill spans x 200..440, the same strip left open by the black masks in paintRace().
        graphics.fillRect(200, 0, 241, 320);
        ++TownsmenRacing.trackTick;
        // Theme 0 doubles the wrap length of trackTick.
        int speedFactor = TownsmenRacing.theme == 0 ? 2 : 1;
        // The counter trackTick wraps at speedFactor times period. Column 3 of the active themes row gives
        // the period, and 0 there is read as 2. Example: theme = 0 gives 2 * 2, so trackTick runs 0..3. theme
        // = 1 has column 3 equal to 0, so it gives 1 * 2 and trackTick runs 0..1.
        int period = TownsmenRacing.themes[TownsmenRacing.theme][3] == 0 ? 2 : TownsmenRacing.themes[TownsmenRacing.theme][3];
        if(TownsmenRacing.trackTick >= speedFactor * period) {
            TownsmenRacing.trackTick = 0;
        }

        int x = TownsmenRacing.viewX;
        int y = TownsmenRacing.viewY;
        int laneX = x;
        int laneY = y;
        // One slot per cell. The switch below writes up to index 15, so pieceSlots must be at least 16. The
        // stepping below treats cells 0..15 as a 4x4 grid.
        byte[] markers = new byte[TownsmenRacing.pieceSlots];
        for(int lane = 0; lane < TownsmenRacing.segmentCount; ++lane) {
            // Segment origins are offsets from (viewX, viewY) read from row lane + 1, so segmentOrigins needs at
            // least segmentCount + 1 rows. Segment 0 starts at (viewX, viewY) itself.
            int nextX = TownsmenRacing.segmentOrigins[lane + 1][0] + TownsmenRacing.viewX;
            int nextY = TownsmenRacing.segmentOrigins[lane + 1][1] + TownsmenRacing.viewY;
            // Only the segment origin is tested here, with strict bounds. Each cell is tested
            // again before it is drawn. A segment whose origin is outside is skipped whole and
            // drawing jumps to the next origin.
            if(laneX > TownsmenRacing.visibleMinX && laneX < TownsmenRacing.visibleMaxX && laneY > TownsmenRacing.visibleMinY && laneY < TownsmenRacing.visibleMaxY) {
                // The array is reused for every segment, so stale markers must be cleared. -1
                // means no marker in that cell.
                for(int cell = 0; cell < markers.length; ++cell) {
                    markers[cell] = -1;
                }

                // border markers of the 4x4 segment, by segment type
                switch(TownsmenRacing.segmentTiles[lane]) {
                    case 0:
                    case 1: {
                        markers[0] = 3;
                        markers[3] = 3;
                        markers[4] = 3;
                        markers[7] = 3;
                        markers[8] = 3;
                        markers[11] = 3;
                        markers[12] = 3;
                        markers[15] = 3;
                        break;
                    }
                    case 2:
                    case 3: {
                        markers[0] = 1;
                        markers[1] = 1;
                        markers[2] = 1;
                        markers[3] = 1;
                        markers[12] = 1;
                        markers[13] = 1;
                        markers[14] = 1;
                        markers[15] = 1;
                        break;
                    }
                    case 4:
                    case 5: {
                        markers[0] = 0;
                        markers[3] = 3;
                        markers[7] = 3;
                        markers[11] = 4;
                        markers[12] = 1;
                        markers[13] = 1;
                        markers[14] = 4;
                        break;
                    }
                    case 6:
                    case 7: {
                        markers[0] = 1;
                        markers[1] = 1;
                        markers[2] = 2;
                        markers[7] = 2;
                        markers[11] = 3;
                        markers[12] = 0;
                        markers[15] = 3;
                        break;
                    }
                    case 8:
                    case 9: {
                        markers[0] = 3;
                        markers[3] = 0;
                        markers[4] = 3;
                        markers[8] = 2;
                        markers[13] = 2;
                        markers[14] = 1;
                        markers[15] = 1;
                        break;
                    }
                    case 10:
                    case 11: {
                        markers[1] = 4;
                        markers[2] = 1;
                        markers[3] = 1;
                        markers[4] = 4;
                        markers[8] = 3;
                        markers[12] = 3;
                        markers[15] = 0;
                        break;
                    }
                    case 12:
                    case 13:
                    case 14:
                    case 15: {
                        markers[0] = 0;
                        markers[3] = 0;
                        markers[12] = 0;
                        markers[15] = 0;
                        break;
                    }
                    case 16:
                    case 21: {
                        markers[0] = 3;
                        markers[3] = 3;
                        markers[4] = 3;
                        markers[7] = 3;
                        markers[8] = 2;
                        markers[11] = 4;
                        markers[13] = 2;
                        markers[14] = 4;
                        break;
                    }
                    case 17:
                    case 20: {
                        markers[1] = 4;
                        markers[2] = 2;
                        markers[4] = 4;
                        markers[7] = 2;
                        markers[8] = 3;
                        markers[11] = 3;
                        markers[12] = 3;
                        markers[15] = 3;
                        break;
                    }
                    case 18:
                    case 23: {
                        markers[0] = 1;
                        markers[1] = 1;
                        markers[2] = 2;
                        markers[7] = 2;
                        markers[11] = 4;
                        markers[12] = 1;
                        markers[13] = 1;
                        markers[14] = 4;
                        break;
                    }
                    case 19:
                    case 22: {
                        markers[1] = 4;
                        markers[2] = 1;
                        markers[3] = 1;
                        markers[4] = 4;
                        markers[8] = 2;
                        markers[13] = 2;
                        markers[14] = 1;
                        markers[15] = 1;
                        break;
                    }
                    default: {
                        break;
                    }
                }

                for(int cell = 0; cell < TownsmenRacing.pieceSlots; ++cell) {
                    if(x > TownsmenRacing.visibleMinX && x < TownsmenRacing.visibleMaxX && y > TownsmenRacing.visibleMinY && y < TownsmenRacing.visibleMaxY) {
                        // chequered start/finish line on the first and last segment
                        if(lane == 0 || lane == TownsmenRacing.segmentTiles.length - 1) {
                            int lineDx = 0;
                            int lineDy = 0;
                            int stepX = 0;
                            int stepY = 0;
                            int drawLine = 0;
                            switch(TownsmenRacing.segmentTiles[lane]) {
                                case 16:
                                case 21: {
                                    // Four alternating 8x8 squares, stepped 8 px, fill the 32 px
                                    // width of one cell. Types 16/21 mark the top row (cells
                                    // 0..3). Types 17/20 mark the bottom row, shifted 24 px down
                                    // to the cell's lower edge. Types 18/23 and 19/22 do the same
                                    // down the left and right columns.
                                    stepX = 8;
                                    if(cell >= 0 && cell <= 3) {
                                        drawLine = 1;
                                    }

                                    break;
                                }
                                case 17:
                                case 20: {
                                    lineDy = 24;
                                    stepX = 8;
                                    if(cell >= 12 && cell <= 15) {
                                        drawLine = 1;
                                    }

                                    break;
                                }
                                case 18:
                                case 23: {
                                    stepY = 8;
                                    if(cell != 0 && cell != 4 && cell != 8 && cell != 12) {
                                        break;
                                    }

                                    drawLine = 1;
                                    break;
                                }
                                case 19:
                                case 22: {
                                    lineDx = 24;
                                    stepY = 8;
                                    if(cell != 3 && cell != 7 && cell != 11 && cell != 15) {
                                        break;
                                    }

                                    drawLine = 1;
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }

                            if(drawLine != 0) {
                                // Tile drawing below narrows the clip to a single frame, so it
                                // must be widened again before the squares are filled.
                                graphics.setClip(0, 0, 640, 320);
                                graphics.setColor(0);
                                graphics.fillRect(x + lineDx, y + lineDy, 8, 8);
                                graphics.setColor(16777215);
                                graphics.fillRect(x + lineDx + stepX, y + lineDy + stepY, 8, 8);
                                graphics.setColor(0);
                                graphics.fillRect(x + lineDx + stepX * 2, y + lineDy + stepY * 2, 8, 8);
                                graphics.setColor(16777215);
                                graphics.fillRect(x + lineDx + stepX * 3, y + lineDy + stepY * 3, 8, 8);
                            }
                        }

                        // crossing segments may take their cells from a linked segment
                        int sourceLane = lane;
                        // Only types 12..15 with a non-negative link read cells from another
                        // segment. The link value plus 1 is the row used, and a negative link
                        // keeps the segment's own cells.
                        if(TownsmenRacing.segmentTiles[lane] >= 12 && TownsmenRacing.segmentTiles[lane] <= 15 && TownsmenRacing.links[lane][0] >= 0) {
                            sourceLane = TownsmenRacing.links[lane][0] + 1;
                        }

                        // A cell is drawn when either the segment or its linked segment has a
                        // value of 0 or more. The segment's own value wins.
                        if(TownsmenRacing.pickups[lane][cell] >= 0 || TownsmenRacing.pickups[sourceLane][cell] >= 0) {
                            int sprite = TownsmenRacing.themes[TownsmenRacing.theme][1];
                            int tileFrame;
                            if(TownsmenRacing.pickups[lane][cell] >= 0) {
                                tileFrame = TownsmenRacing.pickups[lane][cell];
                            }
                            else {
                                tileFrame = TownsmenRacing.pickups[sourceLane][cell];
                            }

                            int offsetX = 0;
                            int offsetY = 0;
                            // Value ranges pick the sprite. 23 and up uses sprite 30 with frame
                            // value - 23. 12..22 uses sprite 5 with frame value - 12. Both get a 4
                            // px offset. Below 12 the theme sprite is kept. Example: 25 gives
                            // sprite 30, frame 2. 14 gives sprite 5, frame 2. 7 gives the theme
                            // sprite.
                            if(tileFrame >= 23) {
                                sprite = 30;
                                if(TownsmenRacing.pickups[lane][cell] >= 0) {
                                    tileFrame = TownsmenRacing.pickups[lane][cell] - 12 - 11;
                                }
                                else {
                                    tileFrame = TownsmenRacing.pickups[sourceLane][cell] - 12 - 11;
                                }

                                offsetX = 4;
                                offsetY = 4;
                            }
                            else if(tileFrame >= 12) {
                                sprite = 5;
                                if(TownsmenRacing.pickups[lane][cell] >= 0) {
                                    tileFrame = TownsmenRacing.pickups[lane][cell] - 12;
                                }
                                else {
                                    tileFrame = TownsmenRacing.pickups[sourceLane][cell] - 12;
                                }

                                offsetX = 4;
                                offsetY = 4;
                            }

                            if(sprite == TownsmenRacing.themes[TownsmenRacing.theme][1]) {
                                // Only theme-sprite frames are halved, so 7 becomes frame 3. The
                                // shown themes use sprites 3, 20 and 21, none of which is 5 or 30.
                                tileFrame /= 2;
                            }

                            int spriteIndex = sprite;
                            // sprites holds five shorts per sprite: image index, frame width, frame
                            // height, then x and y draw offsets.
                            int spec = spriteIndex * 5;
                            short frameWidth = TownsmenRacing.sprites[spec + 1];
                            short frameHeight = TownsmenRacing.sprites[spec + 2];
                            int columns = TownsmenRacing.images[TownsmenRacing.sprites[spec + 0]].getWidth() / frameWidth;
                            int rows = TownsmenRacing.images[TownsmenRacing.sprites[spec + 0]].getHeight() / frameHeight;
                            // The frame and position go into the shared per-sprite slots first,
                            // and the draw reads them back. These slots therefore always hold the
                            // last cell drawn with this sprite.
                            TownsmenRacing.slotFrames[sprite] = ((byte)tileFrame);
                            TownsmenRacing.slotX[sprite] = ((short)(x + offsetX));
                            TownsmenRacing.slotY[sprite] = ((short)(y + offsetY));
                            int drawX = TownsmenRacing.slotX[spriteIndex] + TownsmenRacing.sprites[spec + 3];
                            int drawY = TownsmenRacing.slotY[spriteIndex] + TownsmenRacing.sprites[spec + 4];
                            // Frames are laid out row by row on the sheet. Example: a 64 px wide
                            // sheet with 16 px frames has 4 columns, so frame 6 is column 2, row
                            // 1.
                            int column = TownsmenRacing.slotFrames[spriteIndex] % columns;
                            int row = TownsmenRacing.slotFrames[spriteIndex] / columns % rows;
                            graphics.setClip(drawX, drawY, frameWidth, frameHeight);
                            // Clipping to the frame rectangle and shifting the whole sheet leaves
                            // only that frame visible.
                            graphics.drawImage(TownsmenRacing.images[TownsmenRacing.sprites[spec + 0]], drawX - column * frameWidth, drawY - row * frameHeight, Graphics.TOP | Graphics.LEFT);
                        }

                        if(markers[cell] > -1) {
                            int markerDx = 0;
                            int markerDy = 0;
                            // Marker offsets by value and cell. Value 1 in the bottom row drops 16
                            // px. Value 3 moves 13 px right in the right column and 3 px left
                            // elsewhere. Value 0 moves to the matching corner of cells 3, 12 and
                            // 15, and stays put in cell 0.
                            if(markers[cell] == 1 && (cell == 12 || cell == 13 || cell == 14 || cell == 15)) {
                                markerDy = 16;
                            }
                            else if(markers[cell] == 3) {
                                if(cell != 3 && cell != 7 && cell != 11 && cell != 15) {
                                    markerDx = -3;
                                }
                                else {
                                    markerDx = 13;
                                }
                            }
                            else if(markers[cell] == 0) {
                                if(cell == 3) {
                                    markerDx = 16;
                                }
                                else if(cell == 12) {
                                    markerDy = 16;
                                }
                                else if(cell == 15) {
                                    markerDx = 16;
                                    markerDy = 16;
                                }
                            }

                            int markerSprite = TownsmenRacing.themes[TownsmenRacing.theme][2];
                            int spec = markerSprite * 5;
                            short frameWidth = TownsmenRacing.sprites[spec + 1];
                            short frameHeight = TownsmenRacing.sprites[spec + 2];
                            int columns = TownsmenRacing.images[TownsmenRacing.sprites[spec + 0]].getWidth() / frameWidth;
                            int rows = TownsmenRacing.images[TownsmenRacing.sprites[spec + 0]].getHeight() / frameHeight;
                            TownsmenRacing.slotFrames[TownsmenRacing.themes[TownsmenRacing.theme][2]] = markers[cell];
                            TownsmenRacing.slotX[TownsmenRacing.themes[TownsmenRacing.theme][2]] = ((short)(x + markerDx));
                            TownsmenRacing.slotY[TownsmenRacing.themes[TownsmenRacing.theme][2]] = ((short)(y + markerDy));
                            int drawX = TownsmenRacing.slotX[markerSprite] + TownsmenRacing.sprites[spec + 3];
                            int drawY = TownsmenRacing.slotY[markerSprite] + TownsmenRacing.sprites[spec + 4];
                            int column = TownsmenRacing.slotFrames[markerSprite] % columns;
                            int row = TownsmenRacing.slotFrames[markerSprite] / columns % rows;
                            graphics.setClip(drawX, drawY, frameWidth, frameHeight);
                            graphics.drawImage(TownsmenRacing.images[TownsmenRacing.sprites[spec + 0]], drawX - column * frameWidth, drawY - row * frameHeight, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    // advance through the 4x4 grid of cells
                    x += 32;
                    if(cell != 3 && cell != 7 && cell != 11) {
                        if(cell == 15) {
                            x = nextX;
                            y = nextY;
                            laneX = nextX;
                            laneY = nextY;
                        }
                    }
                    else {
                        x -= 128;
                        y += 32;
                    }
                }
            }
            else {
                x = nextX;
                y = nextY;
                laneX = nextX;
                laneY = nextY;
            }
        }

        // Leave the clip covering the full 640x320 area for whatever draws next.
        graphics.setClip(0, 0, 640, 320);
    }
	
	private static void paintRacers(Graphics g) {
            // Index 0 is the player and index k is opponents[k-1]. The draw order comes from
            // sort(compareY, sortedIndices) over the y values.
            int compareY[] = new int[opponentCount + 1];
            compareY[0] = player.y;
            for (int i = 1; i < compareY.length; i++) {
                compareY[i] = opponents[i - 1].y;
            }

            // The index array starts as 0..opponentCount, so after reordering each entry still leads back to
            // its car.
            int sortedIndices[] = new int[opponentCount + 1];
            for (int i = 0; i < sortedIndices.length; i++) {
                sortedIndices[i] = i;
            }
            sort(compareY, sortedIndices);

            Racer car;

            int idx = 0;
            if (sortedIndices[0] == 0) {
                car = player;
            } else {
                car = opponents[sortedIndices[0] - 1];
            }

            byte frame;
            do {

                // Frames come six per direction, with drawHeading overriding heading when it is not -1. Direction
                // 2 with frame = 1 gives frame 13.
                frame = (byte) (((car.drawHeading > -1) ? car.drawHeading : car.heading) * 6 + car.frame);

                if (car.knockout > 0) {
                    // Row 8 holds three frames cycled by frame (0, 1, 2) while knockout counts down.
                    frame = (byte) (6 * 8 + car.frame);

                    car.knockout--;
                    car.frame++;

                    if (car.frame >= 3) {
                        car.frame = 0;
                    }
                } else if (car.jumping) {
                    tileOffsetX = car.x - (segmentOrigins[car.segment][0] + TownsmenRacing.viewX);
                    tileOffsetY = car.y - (segmentOrigins[car.segment][1] + TownsmenRacing.viewY);
                    cellColumn = (byte) (tileOffsetX / 32);
                    cellRow = (byte) (tileOffsetY / 32);

                    // Only values above 3 wrap to 0. A negative offset keeps a negative cell
                    // number.
                    if (cellColumn > 3) {
                        cellColumn = 0;
                    }
                    if (cellRow > 3) {
                        cellRow = 0;
                    }

                    // Offset from the car's segmentOrigins anchor split into 32 px cells on a 4x4 grid,
                    // numbered 0..15. With tileOffsetX = 70 and tileOffsetY = 40, cellColumn = 2, cellRow = 1 and cell = 6.
                    cell = (byte) (cellRow * 4 + cellColumn);

                    // One-shot trigger, cleared even when the car is off screen, so sound.play(9) runs
                    // at most once per set. The test uses the 640x320 screen with a 16 px margin.
                    if (car.jumpStarted) {
                        if ((car.x > (-16)) && 
                            (car.x < (640 + 16)) && 
                            (car.y > (-16)) && 
                            (car.y < (320 + 16))) {
                            sound.play(9);
                        }
                        car.jumpStarted = false;
                        car.jumpProgress = 0;
                        car.landingProgress = -1;
                    }

                    frame = (byte) (car.heading * 6 + 3);

                    // The apex is half the run length. With jumpFactor = 4 the run is 4*32/4 + 32 = 64 and
                    // the apex is 32. The jump ends once jumpProgress reaches 64.
                    int pixelTarget = ((car.jumpFactor * 32 / 4 + 32) / 2);

                    // While the car is in cell landingCell, landingProgress latches the jumpProgress at which it first got there. The
                    // rise then stops 16 px later rather than at the apex.
                    if (cell == car.landingCell) {
                        if (car.landingProgress == -1) {
                            car.landingProgress = car.jumpProgress;
                        }
                        pixelTarget = car.landingProgress + 32 / 2;
                    }

                    // Jump arc: jumpHeight falls while jumpProgress is in the first half of the run and not past
                    // pixelTarget, then rises with frame + 1. Since drawY adds jumpHeight, the sprite
                    // goes up and then comes back down.
                    if ((car.jumpProgress <= (car.jumpFactor * 32 / 4 + 32) / 2) && (car.jumpProgress <= pixelTarget)) {
                        car.jumpHeight -= car.speed * 2;
                    } else {
                        frame++;
                        car.jumpHeight += car.speed * 2;
                    }

                    // Ending the jump clears landingCell, jumping, jumpHeight and cellChangeRefused together, so the next frame draws
                    // the car flat again.
                    if (car.jumpProgress >= car.jumpFactor * 32 / 4 + 32) {
                        car.landingCell = -1;
                        car.jumping = false;
                        car.jumpHeight = 0;
                        car.cellChangeRefused = false;
                    }

                    // jumpProgress moves by 4*speed per frame, so a car with speed 0 would never finish the jump.
                    car.jumpProgress += car.speed * 2 * 2;
                } else if (car.speed == 0) {
                    // Column 5 of the direction row is the frame for a car with speed 0.
                    frame = (byte) (((car.drawHeading > -1) ? car.drawHeading : car.heading) * 6 + 5);
                    car.frame = 0;
                }

                // Cars with action == 3 are not drawn. The bounds here are the
                // static view bounds.
                if (car.action != 3) {
                    if ((car.x >= visibleMinX) && 
                        (car.x <= visibleMaxX) && 
                        (car.y >= visibleMinY) && 
                        (car.y <= visibleMaxY)) {

                        int drawX;
                        int drawY;

                        if (car.knockout > 0) {
                            drawX = car.x - 16;
                            drawY = car.y + 16 + car.jumpHeight - 8;
                        } else {
                            // Racer kind 2 reads row 1 of bodyOffsets, all others row 0. Each frame has an
                            // x,y pair at direction*12 + (frame%6)*2. The %6 strips the direction
                            // part already in frame.
                            drawX = car.x + bodyOffsets[(car.character == 2) ? 1 : 0][((car.drawHeading > -1) ? car.drawHeading : car.heading) * 6 * 2 + frame % 6 * 2];
                            drawY = car.y + bodyOffsets[(car.character == 2) ? 1 : 0][((car.drawHeading > -1) ? car.drawHeading : car.heading) * 6 * 2 + frame % 6 * 2 + 1] + car.jumpHeight - 8;
                        }

                        if (car == player) {
                            // The player alone gets slot 22 (sprites[110..114]). It is drawn before
                            // the body so the body covers it.
                            int fw = sprites[111];
                            int fh = sprites[112];
                            int imgCols = images[sprites[110]].getWidth() / fw;
                            int imgRows = images[sprites[110]].getHeight() / fh;

                            slotFrames[22] = (byte) (trackTick / 2);
                            slotX[22] = (short) car.x;
                            slotY[22] = (short) (car.y - 8);
                            
                            int sx = slotX[22] + sprites[113];
                            int sy = slotY[22] + sprites[114];
                            int col = slotFrames[22] % imgCols;
                            int row = slotFrames[22] / imgCols % imgRows;

                            g.setClip(sx, sy, fw, fh);
                            // The clip shows one cell, and the sheet is shifted so that cell lands
                            // at sx, sy. A 96 px wide sheet with 32 px cells has
                            // 3 columns, so frame 4 is column 1, row 1.
                            g.drawImage(images[sprites[110]], sx - col * fw, sy - row * fh, Graphics.TOP | Graphics.LEFT);
                        }

                        byte carSlot = racerStats[car.character][4];
                        int carBase = carSlot * 5;
                        int fw = sprites[carBase + 1];
                        int fh = sprites[carBase + 2];
                        int imgCols = images[sprites[carBase + 0]].getWidth() / fw;
                        int imgRows = images[sprites[carBase + 0]].getHeight() / fh;

                        slotFrames[racerStats[car.character][4]] = frame;
                        slotX[racerStats[car.character][4]] = (short) drawX;
                        slotY[racerStats[car.character][4]] = (short) drawY;
                        
                        int sx = slotX[carSlot] + sprites[carBase + 3];
                        int sy = slotY[carSlot] + sprites[carBase + 4];
                        int col = slotFrames[carSlot] % imgCols;
                        int row = slotFrames[carSlot] / imgCols % imgRows;

                        g.setClip(sx, sy, fw, fh);
                        g.drawImage(images[sprites[carBase + 0]], sx - col * fw, sy - row * fh, Graphics.TOP | Graphics.LEFT);

                        if (car.knockout == 0) {
                            byte wheelSlot = racerStats[car.character][5];
                            int wheelBase = wheelSlot * 5;
                            int wfw = sprites[wheelBase + 1];
                            int wfh = sprites[wheelBase + 2];
                            int wImgCols = images[sprites[wheelBase + 0]].getWidth() / wfw;
                            int wImgRows = images[sprites[wheelBase + 0]].getHeight() / wfh;

                            // The rider frame is the direction, and its position comes from riderOffsets at
                            // the same index used for the body.
                            slotFrames[racerStats[car.character][5]] = (car.drawHeading > -1) ? car.drawHeading : car.heading;
                            
                            int wheelDirOffset = ((car.drawHeading > -1) ? car.drawHeading : car.heading) * 6 * 2 + frame % 6 * 2;
                            
                            slotX[racerStats[car.character][5]] = (short) (drawX + riderOffsets[car.character][wheelDirOffset]);
                            slotY[racerStats[car.character][5]] = (short) (drawY + riderOffsets[car.character][wheelDirOffset + 1]);
                            
                            int wsx = slotX[wheelSlot] + sprites[wheelBase + 3];
                            int wsy = slotY[wheelSlot] + sprites[wheelBase + 4];
                            int wcol = slotFrames[wheelSlot] % wImgCols;
                            int wrow = slotFrames[wheelSlot] / wImgCols % wImgRows;

                            g.setClip(wsx, wsy, wfw, wfh);
                            g.drawImage(images[sprites[wheelBase + 0]], wsx - wcol * wfw, wsy - wrow * wfh, Graphics.TOP | Graphics.LEFT);

                            // Slot 11 is drawn over the rider while effect is 6..10 and action is not 5. It
                            // reuses fw, fh, imgCols and imgRows, which the body no longer needs.
                            if ((car.effect >= 6) && (car.effect < 11) && (car.action != 5) && (car.effect != 4)) {
                                int lightBase = 11 * 5;
                                fw = sprites[lightBase + 1];
                                fh = sprites[lightBase + 2];
                                imgCols = images[sprites[lightBase + 0]].getWidth() / fw;
                                imgRows = images[sprites[lightBase + 0]].getHeight() / fh;

                                slotFrames[11] = lightFrames[car.lightFrame];
                                slotX[11] = (short) (drawX + riderOffsets[car.character][((car.drawHeading > -1) ? car.drawHeading : car.heading) * 6 * 2 + frame % 6 * 2]);
                                slotY[11] = (short) (drawY + riderOffsets[car.character][((car.drawHeading > -1) ? car.drawHeading : car.heading) * 6 * 2 + frame % 6 * 2 + 1]);
                                
                                int lx = slotX[11] + sprites[lightBase + 3];
                                int ly = slotY[11] + sprites[lightBase + 4];
                                int lcol = slotFrames[11] % imgCols;
                                int lrow = slotFrames[11] / imgCols % imgRows;

                                g.setClip(lx, ly, fw, fh);
                                g.drawImage(images[sprites[lightBase + 0]], lx - lcol * fw, ly - lrow * fh, Graphics.TOP | Graphics.LEFT);
                                
                                // lightFrame steps through lightFrames and wraps after its last entry (index 8).
                                car.lightFrame++;
                                if (car.lightFrame > lightFrames.length - 1) {
                                    car.lightFrame = 0;
                                }
                            }
                        }
                        
                    }
                }

                idx++;
                
                // The guard stops the lookup after the last car. The loop draws each of the opponentCount + 1
                // cars exactly once.
                if (idx < opponentCount + 1) {
                    if (sortedIndices[idx] == 0) {
                        car = player;
                    } else {
                        car = opponents[sortedIndices[idx] - 1];
                    }
                }
            } while (idx < opponentCount + 1);

            // Restore the full-screen clip so later drawing is not confined to the last cell.
            g.setClip(0, 0, 640, 320);
        }
		
		private static void paintEffects(Graphics g) {
            boolean remove[] = new boolean[effects.size()];
            boolean refresh = false;

            int fw = sprites[21];
            int fh = sprites[22];
            int imgCols = images[sprites[20]].getWidth() / fw;
            int imgRows = images[sprites[20]].getHeight() / fh;

            for (int i = 0; i < effects.size(); i++) {
                // Particle layout: [0] type, [1],[2] position for type 0, [3] frames left, [4] car
                // index for types 1 and 2.
                int particle[] = (int[]) effects.elementAt(i);

                // Type 0 positions are shifted by the scroll viewX, viewY before the view test.
                if (particle[0] == 0) {
                    if ((particle[1] + TownsmenRacing.viewX > visibleMinX) && 
                        (particle[1] + TownsmenRacing.viewX < visibleMaxX) && 
                        (particle[2] + TownsmenRacing.viewY > visibleMinY) && 
                        (particle[2] + TownsmenRacing.viewY < visibleMaxY)) {
                        
                        // Six puffs per frame, each placed by random(2, 30) from the particle's
                        // position.
                        for (int j = 0; j < 6; j++) {
                            slotFrames[4] = (byte) random(0, 2);
                            slotX[4] = (short) (particle[1] + random(2, 30) + TownsmenRacing.viewX);
                            slotY[4] = (short) (particle[2] + random(2, 30) + TownsmenRacing.viewY);
                            
                            int sx = slotX[4] + sprites[23];
                            int sy = slotY[4] + sprites[24];
                            int col = slotFrames[4] % imgCols;
                            int row = slotFrames[4] / imgCols % imgRows;

                            g.setClip(sx, sy, fw, fh);
                            g.drawImage(images[sprites[20]], sx - col * fw, sy - row * fh, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    // The counter drops even off screen. Removal needs it to reach exactly 0, so
                    // it must start positive.
                    particle[3]--;

                    if (particle[3] == 0) {
                        remove[i] = true;
                        refresh = true;
                    }
                } else {

                    if ((particle[0] == 1) || (particle[0] == 2)) {
                        Racer racer;
                        racer = new Racer();

                        // 0 selects the player and 1..3 select opponents[0..2].
                        switch (particle[4]) {
                            case 0:
                                racer = player;
                                break;
                            case 1:
                                racer = opponents[0];
                                break;
                            case 2:
                                racer = opponents[1];
                                break;
                            case 3:
                                racer = opponents[2];
                                break;
                        }

                        if ((racer.x > visibleMinX) && 
                            (racer.x < visibleMaxX) && 
                            (racer.y > visibleMinY) && 
                            (racer.y < visibleMaxY)) {
                            
                            // Type 1 draws 3 puffs in a box picked by the car's direction heading
                            // (0..7). Type 2 draws 12 within ±16 of the car.
                            for (int j = 0; j < ((particle[0] == 1) ? 3 : 12); j++) {
                                slotFrames[4] = (byte) random(0, 2);

                                if (particle[0] == 1) {
                                    int sX, eX, sY, eY;
                                    sX = eX = sY = eY = 0;

                                    switch (racer.heading) {
                                        case 0:
                                            sX = -8;
                                            eX = 8;
                                            sY = 16;
                                            eY = 48;
                                            break;
                                        case 1:
                                            sX = -16;
                                            eX = -32;
                                            sY = 16;
                                            eY = 32;
                                            break;
                                        case 2:
                                            sX = -16;
                                            eX = -48;
                                            sY = -8;
                                            eY = 8;
                                            break;
                                        case 3:
                                            sX = -16;
                                            eX = -32;
                                            sY = -16;
                                            eY = -32;
                                            break;
                                        case 4:
                                            sX = -8;
                                            eX = 8;
                                            sY = -16;
                                            eY = -48;
                                            break;
                                        case 5:
                                            sX = 16;
                                            eX = 32;
                                            sY = -16;
                                            eY = -32;
                                            break;
                                        case 6:
                                            sX = 16;
                                            eX = 48;
                                            sY = -8;
                                            eY = 8;
                                            break;
                                        case 7:
                                            sX = 16;
                                            eX = 32;
                                            sY = 16;
                                            eY = 32;
                                            break;
                                    }

                                    slotX[4] = (short) (racer.x + random(sX, eX));
                                    slotY[4] = (short) (racer.y + random(sY, eY));
                                } else {
                                    slotX[4] = (short) (racer.x + random(-16, 16));
                                    slotY[4] = (short) (racer.y + random(-16, 16));
                                }

                                int sx = slotX[4] + sprites[23];
                                int sy = slotY[4] + sprites[24];
                                int col = slotFrames[4] % imgCols;
                                int row = slotFrames[4] / imgCols % imgRows;

                                g.setClip(sx, sy, fw, fh);
                                g.drawImage(images[sprites[20]], sx - col * fw, sy - row * fh, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        particle[3]--;

                        if (particle[3] == 0) {
                            remove[i] = true;
                            refresh = true;
                        }
                    } else {
                        // Any other type is dropped on its first frame.
                        remove[i] = true;
                        refresh = true;
                    }
                }
            }
            // Removal waits until after the loop so remove[i] still matches effects's indices. The
            // Vector is only rebuilt when something expired.
            if (refresh == true) {
                Vector newVector = new Vector();

                for (int i = 0; i < remove.length; i++) {
                    if (remove[i] == false) {
                        newVector.addElement(effects.elementAt(i));
                    }
                }
                effects = newVector;
            }

            g.setClip(0, 0, 640, 320);
        }
		
		private static void paintPlaces(Graphics g) {
            // place == 0 draws the in-race counter row: three slot-25 cells at x 2, 24 and 46. Frame 4
            // is the middle cell and opponentCount gives the last.
            if (player.place == 0) {
                int fw, fh;
                fw = sprites[25 * 5 + 1];
                fh = sprites[25 * 5 + 2];

                int imgCols = images[sprites[25 * 5]].getWidth() / fw;
                int imgRows = images[sprites[25 * 5]].getHeight() / fh;

                slotFrames[25] = (byte) (((player.place > 0) ? player.place : player.position) - 1);
                slotX[25] = 2;
                slotY[25] = 2;
                int sx = slotX[25] + sprites[25 * 5 + 3];
                int sy = slotY[25] + sprites[25 * 5 + 4];
                int col = slotFrames[25] % imgCols;
                int row = slotFrames[25] / imgCols % imgRows;

                g.setClip(sx, sy, fw, fh);
                g.drawImage(images[sprites[25 * 5]], sx - col * fw, sy - row * fh, Graphics.TOP | Graphics.LEFT);

                slotFrames[25] = 4;
                slotX[25] = 24;
                slotY[25] = 2;
                sx = slotX[25] + sprites[25 * 5 + 3];
                sy = slotY[25] + sprites[25 * 5 + 4];
                col = slotFrames[25] % imgCols;
                row = slotFrames[25] / imgCols % imgRows;

                g.setClip(sx, sy, fw, fh);
                g.drawImage(images[sprites[25 * 5]], sx - col * fw, sy - row * fh, Graphics.TOP | Graphics.LEFT);

                slotFrames[25] = (byte) opponentCount;
                slotX[25] = 46;
                slotY[25] = 2;

                sx = slotX[25] + sprites[25 * 5 + 3];
                sy = slotY[25] + sprites[25 * 5 + 4];
                col = slotFrames[25] % imgCols;
                row = slotFrames[25] / imgCols % imgRows;
                g.setClip(sx, sy, fw, fh);
                g.drawImage(images[sprites[25 * 5]], sx - col * fw, sy - row * fh, Graphics.TOP | Graphics.LEFT);
            } else {
                // Otherwise the result panel is drawn in the theme colour set's fill and border.
                g.setColor(themes[theme][4]);
                g.fillRect(284, 18, 72, 297);
                g.setColor(themes[theme][5]);
                g.drawRect(285, 19, 69, 294);
              
                int w = sprites[26 * 5 + 1];
                int h = sprites[26 * 5 + 2];
                int cols = images[sprites[26 * 5]].getWidth() / w;
                int rows = images[sprites[26 * 5]].getHeight() / h;

                slotFrames[26] = (byte) (player.place - 1);
                slotX[26] = 289;
                // Result rows are 80 px apart by finishing place. place = 2 puts the slot-26 cell at
                // y 103 and the slot-33 cell at y 110. The 297 px panel fits places 1..4.
                slotY[26] = (short) (23 + 20 * 4 * (player.place - 1));
                int px = slotX[26] + sprites[26 * 5 + 3];
                int py = slotY[26] + sprites[26 * 5 + 4];
                int cd = slotFrames[26] % cols;
                int rd = slotFrames[26] / cols % rows;

                g.setClip(px, py, w, h);
                g.drawImage(images[sprites[26 * 5]], px - cd * w, py - rd * h, Graphics.TOP | Graphics.LEFT);
                            
                w = sprites[33 * 5 + 1];
                h = sprites[33 * 5 + 2];
                cols = images[sprites[33 * 5]].getWidth() / w;
                rows = images[sprites[33 * 5]].getHeight() / h;

                // Slot 33 shows the racer kind character as its frame.
                slotFrames[33] = player.character;
                slotX[33] = 330;
                slotY[33] = (short) (30 + 20 * 4 * (player.place - 1));
                px = slotX[33] + sprites[33 * 5 + 3];
                py = slotY[33] + sprites[33 * 5 + 4];
                cd = slotFrames[33] % cols;
                rd = slotFrames[33] / cols % rows;

                g.setClip(px, py, w, h);
                g.drawImage(images[sprites[33 * 5]], px - cd * w, py - rd * h, Graphics.TOP | Graphics.LEFT);

                for (int i = 0; i < opponentCount; i++) {
                    // Only AI cars with a place (place > 0) get a row.
                    if (opponents[i].place > 0) {
                                    
                        w = sprites[26 * 5 + 1];
                        h = sprites[26 * 5 + 2];
                        cols = images[sprites[26 * 5]].getWidth() / w;
                        rows = images[sprites[26 * 5]].getHeight() / h;

                        slotFrames[26] = (byte) (opponents[i].place - 1);
                        slotX[26] = 289;
                        slotY[26] = (short) (23 + 20 * 4 * (opponents[i].place - 1));
                        px = slotX[26] + sprites[26 * 5 + 3];
                        py = slotY[26] + sprites[26 * 5 + 4];
                        cd = slotFrames[26] % cols;
                        rd = slotFrames[26] / cols % rows;

                        g.setClip(px, py, w, h);
                        g.drawImage(images[sprites[26 * 5]], px - cd * w, py - rd * h, Graphics.TOP | Graphics.LEFT);

                        w = sprites[33 * 5 + 1];
                        h = sprites[33 * 5 + 2];
                        cols = images[sprites[33 * 5]].getWidth() / w;
                        rows = images[sprites[33 * 5]].getHeight() / h;

                        slotFrames[33] = opponents[i].character;
                        slotX[33] = 330;
                        slotY[33] = (short) (30 + 20 * 4 * (opponents[i].place - 1));
                        px = slotX[33] + sprites[33 * 5 + 3];
                        py = slotY[33] + sprites[33 * 5 + 4];
                        cd = slotFrames[33] % cols;
                        rd = slotFrames[33] / cols % rows;

                        g.setClip(px, py, w, h);
                        g.drawImage(images[sprites[33 * 5]], px - cd * w, py - rd * h, Graphics.TOP | Graphics.LEFT);
                    }
                }

                // The message is drawn only while endCountdown is -1.
                if (endCountdown == -1) {
                    g.setClip(0, 0, 640, 320);
					String message = startHint;
					int msgWidth = font.stringWidth(message);
  
                    // Text wider than the screen is drawn as a scrolling line
                    if (msgWidth > 640) {
                        scrollText = message;

                        // messagePrepared makes startMessageScroll() run once per long message. It is not reset in this method.
                        if (!messagePrepared) {
                            startMessageScroll();
                            messagePrepared = true;
                        }
						
                        g.setColor(0);
                        // Black strip 2 px above the text, font height + 4 tall. The text baseline
                        // is 1.5 font heights above the bottom, so a 16 px font gives y = 296.
                        g.fillRect(0, 320 - font.getHeight() - font.getHeight() / 2 - 2, 640, font.getHeight() + 4);
                        g.setColor(0xffffff);
                        drawScrolling(g, scrollText, scrollX, scrollX2, 320 - font.getHeight() - font.getHeight() / 2, 1, true);

                    } else {
                        // With TOP|LEFT, x = 320 - width/2 centres the text on the 640 px screen.
                        drawOutlined(g, message, 320 - font.stringWidth(message) / 2, 320 - font.getHeight() - font.getHeight() / 2, 0, 0xffffff, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            g.setClip(0, 0, 640, 320);
        }
		
	// Draws the text with a one pixel outline
	public static void drawOutlined(Graphics g, String text, int x, int y, int outlineColor, int fillColor, int anchor) {
            g.setColor(outlineColor);
            g.drawString(text, x - 1, y - 1, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x + 1, y - 1, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x + 1, y + 1, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x - 1, y + 1, anchor);
            g.drawString(text, x - 1, y, anchor);

            // The fill is drawn last so it sits on top of the eight outline copies.
            g.setColor(fillColor);
            g.drawString(text, x, y, anchor);
        }

  private static void paintActionIcon(Graphics g) {
    short frameW = sprites[161];
    short frameH = sprites[162];
    int cols = images[sprites[160]].getWidth() / frameW;
    int rows = images[sprites[160]].getHeight() / frameH;
    // Frame 0 only when actionCooldown is -1, action and effect are negative and knockout is 0; otherwise frame 1.
    slotFrames[32] = (byte) (player.actionCooldown == -1 && player.action < 0 && player.effect < 0 && player.knockout == 0 ? 0 : 1);
    slotX[32] = 614;
    slotY[32] = 2;
    int x = slotX[32] + sprites[163];
    int y = slotY[32] + sprites[164];
    // Frame index to sheet cell. Example: a 100-wide sheet of 20-wide frames has 5 columns, so
    // frame 7 is column 2, row 1. The image is shifted left 40 and up one frame height so only
    // that cell falls inside the clip.
    int col = slotFrames[32] % cols;
    int row = slotFrames[32] / cols % rows;
    g.setClip(x, y, frameW, frameH);
    g.drawImage(images[sprites[160]], x - col * frameW, y - row * frameH, Graphics.TOP | Graphics.LEFT);

    short iconW = sprites[151];
    short iconH = sprites[152];
    int iconCols = images[sprites[150]].getWidth() / iconW;
    int iconRows = images[sprites[150]].getHeight() / iconH;
    // Frames six on are used unless actionCooldown is -1 and action is negative.
    slotFrames[30] = (byte) (player.items[itemSlot] + (player.actionCooldown == -1 && player.action < 0 ? 0 : 6));
    slotX[30] = 614;
    slotY[30] = 2;
    int iconX = slotX[30] + sprites[153];
    int iconY = slotY[30] + sprites[154];
    int iconCol = slotFrames[30] % iconCols;
    int iconRow = slotFrames[30] / iconCols % iconRows;
    g.setClip(iconX, iconY, iconW, iconH);
    g.drawImage(images[sprites[150]], iconX - iconCol * iconW, iconY - iconRow * iconH, Graphics.TOP | Graphics.LEFT);
    // Reset to the full 640x320 screen so later draws are not cut to the icon.
    g.setClip(0, 0, 640, 320);
  }

  private static void paintEffectIcon(Graphics g) {
    if (player.effect >= 0 && player.effect <= 5) {
      // effectBlink cycles 4,3,2,1,0 and the icon shows only while effectBlink >= 2. A low timer therefore makes it
      // visible three frames in five.
      if (effectBlink >= 2) {
        slotFrames[5] = player.effect;
        slotX[5] = 588;
        slotY[5] = 2;
        drawSlot(g, 5);
      }
      // blink while the timer runs low
      if (player.effectTimer < 28) {
        effectBlink--;
        if (effectBlink < 0) {
          effectBlink = 4;
        }
      }
    } else if (player.action != -1 || player.effect == 11 || player.effect == 12) {
      // Stays 0 while the icon is hidden, so the countdown below keeps running and wraps back to 4
      // instead of sticking.
      int timer = 0;
      if (effectBlink >= 2) {
        int animFrame = 0;
        timer = player.effectTimer;
        byte item;
        if (player.effect == 11) {
          item = 1;
        } else if (player.effect == 12) {
          item = 4;
        } else {
          item = player.action;
          timer = player.actionWait;
        }
        if (timer < 28) {
          animFrame = 1;
        }
        slotFrames[32] = (byte) animFrame;
        slotX[32] = 588;
        slotY[32] = 2;
        drawSlot(g, 32);

        slotFrames[30] = item;
        slotX[30] = 588;
        slotY[30] = 2;
        drawSlot(g, 30);
      }
      if (timer < 28) {
        effectBlink--;
        if (effectBlink < 0) {
          effectBlink = 4;
        }
      }
    }
  }

  private static void paintProgress(Graphics g) {
    g.drawImage(progressBarImage, 0, 320 - progressBarImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    g.setColor(0xF1FF2C);
    // Bar width is 624*furthestSegment/(segmentCount-1), capped at 624 so the bar ends at x=632. Example: 11 pieces and
    // furthestSegment=5 give 312.
    g.fillRect(8, 313, 624 < 624 * player.furthestSegment / (segmentCount - 1) ? 624 : 624 * player.furthestSegment / (segmentCount - 1), 5);
    g.setColor(0xC1B900);
    g.fillRect(8, 313, 624 < 624 * player.furthestSegment / (segmentCount - 1) ? 624 : 624 * player.furthestSegment / (segmentCount - 1), 1);
    g.fillRect(8, 317, 624 < 624 * player.furthestSegment / (segmentCount - 1) ? 624 : 624 * player.furthestSegment / (segmentCount - 1), 1);
    g.setColor(0xFF2400);
    short frameW = sprites[166];
    short frameH = sprites[167];
    int cols = images[sprites[165]].getWidth() / frameW;
    int rows = images[sprites[165]].getHeight() / frameH;
    // Rivals are drawn first so the player's marker lands on top.
    for (int racer = 0; racer < opponentCount; racer++) {
      g.fillRect(8 + (624 < 624 * opponents[racer].furthestSegment / (segmentCount - 1) ? 624 : 624 * opponents[racer].furthestSegment / (segmentCount - 1)), 313, 1, 5);
      slotFrames[33] = opponents[racer].character;
      slotX[33] = (short) (8 + (624 < 624 * opponents[racer].furthestSegment / (segmentCount - 1) ? 624 : 624 * opponents[racer].furthestSegment / (segmentCount - 1)) - 10);
      slotY[33] = 293;
      int x = slotX[33] + sprites[168];
      int y = slotY[33] + sprites[169];
      int col = slotFrames[33] % cols;
      int row = slotFrames[33] / cols % rows;
      g.setClip(x, y, frameW, frameH);
      g.drawImage(images[sprites[165]], x - col * frameW, y - row * frameH, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, 640, 320);
    }

    slotFrames[33] = player.character;
    slotX[33] = (short) (8 + (624 < 624 * player.furthestSegment / (segmentCount - 1) ? 624 : 624 * player.furthestSegment / (segmentCount - 1)) - 10);
    slotY[33] = 293;
    int playerX = slotX[33] + sprites[168];
    int playerY = slotY[33] + sprites[169];
    int playerCol = slotFrames[33] % cols;
    int playerRow = slotFrames[33] / cols % rows;
    g.setClip(playerX, playerY, frameW, frameH);
    g.drawImage(images[sprites[165]], playerX - playerCol * frameW, playerY - playerRow * frameH, Graphics.TOP | Graphics.LEFT);
    g.setClip(0, 0, 640, 320);
  }

  private static void paintCountdown(Graphics g) {
    if (countdown > 0) {
      short frameW = sprites[31];
      short frameH = sprites[32];
      int cols = images[sprites[30]].getWidth() / frameW;
      int rows = images[sprites[30]].getHeight() / frameH;
      // 13 ticks per frame: countdown of 1 to 12 shows frame 0, and 13 to 25 shows frame 1.
      slotFrames[6] = (byte) (countdown / 13);
      slotX[6] = 320;
      slotY[6] = 160;
      int x = slotX[6] + sprites[33];
      int y = slotY[6] + sprites[34];
      int col = slotFrames[6] % cols;
      int row = slotFrames[6] / cols % rows;
      g.setClip(x, y, frameW, frameH);
      g.drawImage(images[sprites[30]], x - col * frameW, y - row * frameH, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, 640, 320);
    }
  }

  private static void paintLoading(Graphics g) {
    String title = loadingTitle;
    String dots = "";
    if (showBar) {
      for (int dot = 0; dot < dotCount; dot++) {
        dots += ".";
      }
    }
    g.setColor(0x190014);
    g.fillRect(0, 0, 640, 320);
    // Centred on the title alone so the growing dots do not shift it.
    drawOutlined(g, title + dots, 320 - font.stringWidth(title) / 2,
        160 - font.getHeight() / 2, 0, 0xFFFFFF, 20);
    if (showBar) {
      g.setColor(0);
      g.fillRect(106, 160 + 2 * font.getHeight() / 2 - 1, 428, font.getHeight() / 2 + 2);
      g.setColor(0xFF3ED4);
      g.drawRect(105, 160 + 2 * font.getHeight() / 2 - 2, 429, font.getHeight() / 2 + 3);
      g.setColor(0xFF83E3);
      if (progressKnown) {
        // 640*2/3 is 426, so progress == progressTotal fills the 428-wide inner bar to one pixel short of each
        // side. Example: progress=1, progressTotal=2 gives 213 pixels and 50%.
        g.fillRect(107, 160 + 2 * font.getHeight() / 2, progress * 640 * 2 / 3 / progressTotal, font.getHeight() / 2);
        String percent = progress * 100 / progressTotal + "%";
        drawOutlined(g, percent, 320 - font.stringWidth(percent) / 2, 160 + 4 * font.getHeight() / 2, 0, 0xFFFFFF, Graphics.TOP | Graphics.LEFT);
      } else {
        // no known total: bounce a block back and forth inside the bar
        progressTotal = 426;
        g.fillRect(107 + progress, 160 + 2 * font.getHeight() / 2, 160, font.getHeight() / 2);
        progress += bounceStep;
        if (progress + 160 >= progressTotal) {
          progress = progressTotal - 160;
          bounceStep = -40;
        } else if (progress <= 0) {
          progress = 0;
          bounceStep = 40;
        }
      }
      // dotCount cycles 0..3, giving zero to three dots.
      dotCount++;
      if (dotCount > 3) {
        dotCount = 0;
      }
    }
  }

  private static void paintButtons(Graphics g) {
    switch (screen) {
      case 11:
        switch (raceState) {
          case 1:
            // Frames 2 and 3 on the right are drawn only when player.place is 0.
            if (player.place == 0) {
              slotFrames[31] = 2;
              slotX[31] = 620;
              slotY[31] = 130;
              drawSlot(g, 31);
              slotFrames[31] = 3;
              slotX[31] = 620;
              slotY[31] = 154;
              drawSlot(g, 31);
            }
            break;
          case 2:
          case 9:
            break;
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
            // Draws for 3 and 5, and for 4 only while raceNumber < 10.
            if (raceState != 8 && raceState != 6 && raceState != 7 && (raceState != 4 || raceNumber < 10)) {
              slotFrames[31] = 0;
              slotX[31] = 620;
              slotY[31] = 300;
              drawSlot(g, 31);
            }
            return;
          default:
            return;
        }
        // Only states 1, 2 and 9 reach here.
        slotFrames[31] = 0;
        slotX[31] = 2;
        slotY[31] = 25;
        drawSlot(g, 31);
        slotFrames[31] = 1;
        slotX[31] = 2;
        slotY[31] = 44;
        drawSlot(g, 31);
        break;
      default:
        break;
    }
  }

  public static void loadMap(int station) throws Exception {
    InputStream is = resources.getResourceAsStream("/m");
    DataInputStream ds = new DataInputStream(is);
    short[] offsets = readShorts(ds);
    // skip the maps stored before the requested one
    for (int loop = 0; loop < station; loop++) {
      // Each entry is a byte count for one earlier map, so map n starts after the first n entries
      // are skipped.
      ds.skip(offsets[loop]);
    }

    // The count is a signed byte, so a map holds at most 127 pieces. That also keeps piece indices
    // storable in the byte grid.
    segmentCount = ds.readByte();
    segmentTiles = new byte[segmentCount];
    for (int loop = 0; loop < segmentCount; loop++) {
      segmentTiles[loop] = ds.readByte();
    }
    ds.close();
    if (segmentTiles != null) {
      newTiles = new byte[segmentTiles.length];
      // Grid cells hold {piece type, piece index}, and -1 marks an empty cell. The first piece
      // sits in the middle. Example: 40 pieces give a 20x20 grid starting at [10][10].
      grid = new byte[segmentTiles.length / 2][segmentTiles.length / 2][2];
      gridX = segmentTiles.length / 4;
      gridY = segmentTiles.length / 4;
      for (int loop = 0; loop < newTiles.length; loop++) {
        newTiles[loop] = -1;
      }
      // Swapped index order works only because the grid is square.
      for (int loop = 0; loop < grid.length; loop++) {
        for (int loop2 = 0; loop2 < grid[loop].length; loop2++) {
          grid[loop2][loop][0] = -1;
          grid[loop2][loop][1] = -1;
        }
      }
      grid[gridX][gridY][0] = segmentTiles[0];
      grid[gridX][gridY][1] = 0;
      for (int loop = 1; loop < segmentTiles.length; loop++) {
        placeTile(segmentTiles[loop], loop);
      }
    }
  }

  public static void linkSegments() {
    // Every piece has 16 item slots. placePickups() relies on pieceSlots being set here.
    pieceSlots = 16;
    segmentCount = segmentTiles.length;
    newTiles = null;
    links = new byte[segmentCount][2];
    for (int loop = 0; loop < grid.length; loop++) {
      for (int loop2 = 0; loop2 < grid[loop].length; loop2++) {
        // Crossing types read a filled cell on both sides, so they must never sit on the grid
        // edge, where loop±1 leaves the array.
        switch (grid[loop][loop2][0]) {
          case 12:
          case 14:
            // Both branches give the same result. The crossing's row gets the two neighbour
            // indices, smaller first, and the row next to the loop-1 neighbour gets the crossing's
            // own index minus and plus one. Example: crossing 20 between pieces 5 and 7 gives
            // links[20]={5,7} and links[6]={19,21}.
            if (grid[loop - 1][loop2][1] < grid[loop + 1][loop2][1]) {
              links[grid[loop][loop2][1]][0] = grid[loop - 1][loop2][1];
              links[grid[loop][loop2][1]][1] = grid[loop + 1][loop2][1];
              links[grid[loop - 1][loop2][1] + 1][0] = (byte) (grid[loop][loop2][1] - 1);
              links[grid[loop - 1][loop2][1] + 1][1] = (byte) (grid[loop][loop2][1] + 1);
            }
            else {
              links[grid[loop][loop2][1]][0] = grid[loop + 1][loop2][1];
              links[grid[loop][loop2][1]][1] = grid[loop - 1][loop2][1];
              links[grid[loop - 1][loop2][1] - 1][0] = (byte) (grid[loop][loop2][1] - 1);
              links[grid[loop - 1][loop2][1] - 1][1] = (byte) (grid[loop][loop2][1] + 1);
            }
            break;
          case 13:
          case 15:
            // Same pairing as above, taken across the second grid index.
            if (grid[loop][loop2 - 1][1] < grid[loop][loop2 + 1][1]) {
              links[grid[loop][loop2][1]][0] = grid[loop][loop2 - 1][1];
              links[grid[loop][loop2][1]][1] = grid[loop][loop2 + 1][1];
              links[grid[loop][loop2 - 1][1] + 1][0] = (byte) (grid[loop][loop2][1] - 1);
              links[grid[loop][loop2 - 1][1] + 1][1] = (byte) (grid[loop][loop2][1] + 1);
            }
            else {
              links[grid[loop][loop2][1]][0] = grid[loop][loop2 + 1][1];
              links[grid[loop][loop2][1]][1] = grid[loop][loop2 - 1][1];
              links[grid[loop][loop2 - 1][1] - 1][0] = (byte) (grid[loop][loop2][1] - 1);
              links[grid[loop][loop2 - 1][1] - 1][1] = (byte) (grid[loop][loop2][1] + 1);
            }
            break;
          default:
            break;
        }
      }
    }
    // The grid is only needed to build links.
    grid = null;

    effects = new Vector();

    turnTable = new byte[4][pieceSlots];
    for (int loop = 0; loop < turnTable.length; loop++) {
      for (int loop2 = 0; loop2 < turnTable[loop].length; loop2++) {
        turnTable[loop][loop2] = -1;
      }
    }

    // world positions of the track pieces, one 128-unit step per piece
    segmentOrigins = new int[segmentCount + 1][2];
    segmentOrigins[0][0] = 0;
    segmentOrigins[0][1] = 0;

    for (int loop = 1; loop < segmentCount + 1; loop++) {
      switch (segmentTiles[loop - 1]) {
        case 0:
        case 20:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0];
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1] - 128;
          break;
        case 1:
        case 21:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0];
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1] + 128;
          break;
        case 2:
        case 22:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0] - 128;
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1];
          break;
        case 3:
        case 23:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0] + 128;
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1];
          break;
        case 4:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0];
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1] - 128;
          break;
        case 5:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0] - 128;
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1];
          break;
        case 6:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0];
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1] + 128;
          break;
        case 7:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0] - 128;
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1];
          break;
        case 8:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0];
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1] - 128;
          break;
        case 9:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0] + 128;
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1];
          break;
        case 10:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0];
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1] + 128;
          break;
        case 11:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0] + 128;
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1];
          break;
        case 12:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0];
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1] - 128;
          break;
        case 13:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0] + 128;
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1];
          break;
        case 14:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0];
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1] + 128;
          break;
        case 15:
          segmentOrigins[loop][0] = segmentOrigins[loop - 1][0] - 128;
          segmentOrigins[loop][1] = segmentOrigins[loop - 1][1];
          break;
        case 16:
          // Types 16 to 19 step from (viewX, viewY) rather than from the previous entry.
          segmentOrigins[loop][0] = viewX;
          segmentOrigins[loop][1] = viewY - 128;
          break;
        case 17:
          segmentOrigins[loop][0] = viewX;
          segmentOrigins[loop][1] = viewY + 128;
          break;
        case 18:
          segmentOrigins[loop][0] = viewX - 128;
          segmentOrigins[loop][1] = viewY;
          break;
        case 19:
          segmentOrigins[loop][0] = viewX + 128;
          segmentOrigins[loop][1] = viewY;
          break;
        default:
          break;
      }
    }
  }

  public static void placePickups() {
    // -1 marks an empty slot. Filled slots hold the item value doubled, so stored items are always
    // even.
    pickups = new byte[segmentCount][pieceSlots];
    for (int loop = 0; loop < segmentCount; loop++) {
      for (int loop2 = 0; loop2 < pieceSlots; loop2++) {
        pickups[loop][loop2] = -1;
      }
    }

    for (int step = 0; step < segmentCount; step++) {
      // Per-piece budget: at most this many items, and earlier slots get first chance at it.
      byte available = (byte) random(2, 6);
      for (int slot = 0; slot < pieceSlots; slot++) {
        int item = random(0, 5);
        // Items other than 3 and 4 may be replaced by random(3, 4).
        if (item != 3 && item != 4 && random(0, 1) == 1) {
          item = random(3, 4);
        }

        // Only piece types 0 to 11 get items, and each pair of types has its own set of slots.
        switch (segmentTiles[step]) {
          case 0:
          case 1:
            if ((slot == 1 || slot == 2 || slot == 5 || slot == 6) ||
                (slot == 9 || slot == 10 || slot == 13 || slot == 14)) {
              if (available > 0 && (random(0, 1) == 0)) {
                pickups[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 2:
          case 3:
            if (slot >= 4 && slot <= 11) {
              if (available > 0 && (random(0, 1) == 0)) {
                pickups[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 4:
          case 5:
            if (slot == 2 || slot == 8) {
              if (available > 0 && (random(0, 1) == 0)) {
                pickups[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 6:
          case 7:
            if (slot == 4 || slot == 14) {
              if (available > 0 && (random(0, 1) == 0)) {
                pickups[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 8:
          case 9:
            if (slot == 1 || slot == 11) {
              if (available > 0 && (random(0, 1) == 0)) {
                pickups[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 10:
          case 11:
            if (slot == 7 || slot == 13) {
              if (available > 0 && (random(0, 1) == 0)) {
                pickups[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          default:
            break;
        }
      }
    }
  }

// Generates a random track of the given length, retrying until every tile
// could be placed and an end tile (20..23) is present.
public static byte[] generateTrack(int length) {
    boolean valid = false;
    boolean reverse = false;
    int attempts = 0;

    try {
        do {
            attempts++;
            valid = true;
            newTiles = new byte[length];
            // The grid is length/2 square with the cursor starting in its middle. Length 20 gives
            // a 10x10 grid starting at (5,5).
            grid = new byte[length / 2][length / 2][2];
            gridX = length / 4;
            gridY = length / 4;

            for (int i = 0; i < newTiles.length; i++)
                newTiles[i] = (byte)0xFF;

            for (int i = 0; i < grid.length; i++)
                for (int j = 0; j < grid[i].length; j++) {
                    // Swapping [j][i] against the loop order works only because the grid is
                    // square.
                    grid[j][i][0] = (byte)0xFF;
                    grid[j][i][1] = (byte)0xFF;
                }

            newTiles[0] = (byte)random(16, 19);
            grid[gridX][gridY][0] = newTiles[0];
            grid[gridX][gridY][1] = 0;
            generatorPos = 1;

            // Stops two short of the end. Index length-1 is written by the last=true call below,
            // which picks end tile 20-23 from the tile at length-2 without a look-ahead check.
            while (generatorPos < newTiles.length - 2) {
                int result = -1;
                int tries = 0;

                // tries is counted after the call, so a step gets 101 attempts before the whole
                // track is redone. An exception ends the step at once with -1.
                while (result < 0) {
                    try {
                        result = generateTile(generatorPos, false);
                        if (++tries > 100) {
                            valid = false;
                            break;
                        }
                    } catch (Exception e) {
                        result = -1;
                        break;
                    }
                }

                if (result < 0) {
                    valid = false;
                    break;
                }
                generatorPos++;
            }

            // This call is outside the inner try. If it throws, the outer catch ends the loop and
            // the partly built newTiles is returned.
            generateTile(newTiles.length - 1, true);

            for (int i = 0; i < newTiles.length; i++)
                if (newTiles[i] == 20 || newTiles[i] == 21 ||
                    newTiles[i] == 22 || newTiles[i] == 23)
                    reverse = true;

            System.gc();
        } while (!valid || !reverse);
    } catch (Exception e) {
        // ignore
    }

    return newTiles;
}

/**
 * Extends the track at pos, choosing from the tile at pos-1, and returns the tile written or -1
 * when the look-ahead cell is taken or the draw matches no case. Grid edges are not
 * bounds-checked: stepping off grid throws ArrayIndexOutOfBoundsException, which generateTrack counts as a
 * failed step and then rebuilds the track.
 */
private static int generateTile(int pos, boolean last) throws Exception {
    int result = -1;

    if (pos < 1 || pos > newTiles.length)
        throw new Exception(
            "Position "
            + pos
            + " invalid");

    int left = 0;
    int right = 2;

    // Cases are grouped by the cursor move placeTile makes after each tile: {1,6,10,14,17} step gridY+1,
    // {0,4,8,12,16} gridY-1, {2,5,7,15,18} gridX-1, {3,9,11,13,19} gridX+1. The first three of each group
    // fall through after setting both bounds passed to random() to 1.
    switch (newTiles[pos - 1]) {
        default:
            break;

        case 6: case 10: case 14: {
            left = 1;
            --right;
        }
        // fall through

        case 1: case 17:
            if (last) {
                result = placeTile(21, pos);
                break;
            }

            switch (random(left, right)) {
                default:
                    break;

                case 1:
                    // A cell two ahead holding 2 or 3 is a run on the other axis. If the cell past
                    // it is free, that earlier tile is relabelled 15 or 13, tile 1 is written here
                    // and tile 14 on the shared cell, using two positions. generatorPos = pos makes generateTrack's
                    // generatorPos++ skip the second one.
                    if (grid[gridX][gridY + 2][0] == 2) {
                        if (grid[gridX][gridY + 3][0] < 0) {
                            newTiles[grid[gridX][gridY + 2][1]] = 15;
                            placeTile(1, pos++);
                            result = placeTile(14, pos);
                            generatorPos = pos;
                        }
                        break;
                    }

                    if (grid[gridX][gridY + 2][0] == 3) {
                        if (grid[gridX][gridY + 3][0] < 0) {
                            newTiles[grid[gridX][gridY + 2][1]] = 13;
                            placeTile(1, pos++);
                            result = placeTile(14, pos);
                            generatorPos = pos;
                        }
                        break;
                    }

                    if (grid[gridX][gridY + 2][0] < 0)
                        result = placeTile(1, pos);
                    break;

                case 0:
                    // Each check looks at the cell the next tile will enter, not the cell written
                    // now, which the previous step already checked. For example, tile 5 lands at
                    // (gridX, gridY+1) and then heads to gridX-1, so (gridX-1, gridY+1) must be empty. The 0xFF
                    // fill reads back as -1, so < 0 means empty.
                    if (grid[gridX - 1][gridY + 1][0] < 0)
                        result = placeTile(5, pos);
                    break;

                case 2:
                    if (grid[gridX + 1][gridY + 1][0] < 0)
                        result = placeTile(9, pos);
                    break;
            }
            break;

        case 4: case 8: case 12: {
            left = 1;
            --right;
        }
        // fall through

        case 0: case 16:
            if (last) {
                result = placeTile(20, pos);
                break;
            }

            switch (random(left, right)) {
                default:
                    break;

                case 1:
                    if (grid[gridX][gridY - 2][0] == 2) {
                        if (grid[gridX][gridY - 3][0] < 0) {
                            newTiles[grid[gridX][gridY - 2][1]] = 15;
                            placeTile(0, pos++);
                            result = placeTile(12, pos);
                            generatorPos = pos;
                        }
                        break;
                    }

                    if (grid[gridX][gridY - 2][0] == 3) {
                        if (grid[gridX][gridY - 3][0] < 0) {
                            newTiles[grid[gridX][gridY - 2][1]] = 13;
                            placeTile(0, pos++);
                            result = placeTile(12, pos);
                            generatorPos = pos;
                        }
                        break;
                    }

                    if (grid[gridX][gridY - 2][0] < 0)
                        result = placeTile(0, pos);
                    break;

                case 0:
                    if (grid[gridX - 1][gridY - 1][0] < 0)
                        result = placeTile(7, pos);
                    break;

                case 2:
                    if (grid[gridX + 1][gridY - 1][0] < 0)
                        result = placeTile(11, pos);
                    break;
            }
            break;

        case 5: case 7: case 15: {
            left = 1;
            --right;
        }
        // fall through

        case 2: case 18:
            if (last) {
                result = placeTile(22, pos);
                break;
            }

            switch (random(left, right)) {
                case 1:
                    if (grid[gridX - 2][gridY][0] == 0) {
                        if (grid[gridX - 3][gridY][0] < 0) {
                            newTiles[grid[gridX - 2][gridY][1]] = 12;
                            placeTile(2, pos++);
                            result = placeTile(15, pos);
                            generatorPos = pos;
                        }
                        break;
                    }

                    if (grid[gridX - 2][gridY][0] == 1) {
                        if (grid[gridX - 3][gridY][0] < 0) {
                            newTiles[grid[gridX - 2][gridY][1]] = 14;
                            placeTile(2, pos++);
                            result = placeTile(15, pos);
                            generatorPos = pos;
                        }
                        break;
                    }

                    if (grid[gridX - 2][gridY][0] < 0)
                        result = placeTile(2, pos);
                    break;

                default:
                    break;

                case 0:
                    if (grid[gridX - 1][gridY - 1][0] < 0)
                        result = placeTile(8, pos);
                    break;

                case 2:
                    if (grid[gridX - 1][gridY + 1][0] < 0)
                        result = placeTile(10, pos);
                    break;
            }
            break;

        case 9: case 11: case 13: {
            left = 1;
            --right;
        }
        // fall through

        case 3: case 19:
            if (last) {
                result = placeTile(23, pos);
                break;
            }

            switch (random(left, right)) {
                default:
                    break;

                case 1:
                    if (grid[gridX + 2][gridY][0] == 0) {
                        if (grid[gridX + 3][gridY][0] < 0) {
                            newTiles[grid[gridX + 2][gridY][1]] = 12;
                            placeTile(3, pos++);
                            result = placeTile(13, pos);
                            generatorPos = pos;
                        }
                        break;
                    }

                    if (grid[gridX + 2][gridY][0] == 1) {
                        if (grid[gridX + 3][gridY][0] < 0) {
                            newTiles[grid[gridX + 2][gridY][1]] = 14;
                            placeTile(3, pos++);
                            result = placeTile(13, pos);
                            generatorPos = pos;
                        }
                        break;
                    }

                    if (grid[gridX + 2][gridY][0] < 0)
                        result = placeTile(3, pos);
                    break;

                case 0:
                    if (grid[gridX + 1][gridY - 1][0] < 0)
                        result = placeTile(4, pos);
                    break;

                case 2:
                    if (grid[gridX + 1][gridY + 1][0] < 0)
                        result = placeTile(6, pos);
                    break;
            }
            break;
    }

    return result;
}

// Steps the grid cursor in the direction of the previous tile and stores the new tile there.
private static int placeTile(int tile, int pos) {
    // Steps out of the previous tile's cell in that tile's exit direction, including end tiles
    // 20-23. Any other previous value, such as the 0xFF fill, leaves the cursor in place, so the
    // current cell is overwritten.
    switch (newTiles[pos - 1]) {
        default:
            break;

        case 1: case 6: case 10: case 14: case 17: case 21:
            ++gridY;
            break;

        case 0: case 4: case 8: case 12: case 16: case 20:
            --gridY;
            break;

        case 3: case 9: case 11: case 13: case 19: case 23:
            ++gridX;
            break;

        case 2: case 5: case 7: case 15: case 18: case 22:
            --gridX;
            break;
    }
    newTiles[pos] = (byte)tile;
    grid[gridX][gridY][0] = (byte)tile;
    // The position is stored as a byte and reads back correctly only below 128.
    grid[gridX][gridY][1] = (byte)pos;
    return tile;
}

/**
 * racerId must already be a row 0..5 of racerStats; its initial -1 would throw.
 */
public static void createOpponents() {
    addRacer(
        racerId, true, 0,
        racerStats[racerId][0], racerStats[racerId][1],
        racerStats[racerId][2], racerStats[racerId][3],
        itemSlot1, itemSlot2, 0);

    // drawNewOpponents requests a fresh opponent draw; otherwise the ids saved in standings[1..3][0] are rebuilt with
    // roles 1-3. Clearing drawNewOpponents makes later calls reuse the same roster.
    if (drawNewOpponents) {
        standings[0][0] = racerId;
        pickOpponents();
    } else {
        pickOpponentItems(standings[1][0], 0);
        pickOpponentItems(standings[2][0], 1);
        pickOpponentItems(standings[3][0], 2);
    }
    drawNewOpponents = false;
}

public static void buildRace() {
    d();
    System.gc();

    // Restores the default bounds each race. scrollCentreX and scrollCentreY are their midpoints, 320 and 240.
    scrollLeft = 260;
    scrollRight = 380;
    scrollTop = 160;
    scrollBottom = 320;
    scrollCentreX = scrollLeft + (scrollRight - scrollLeft) / 2;
    scrollCentreY = scrollTop + (scrollBottom - scrollTop) / 2;
    viewX = 0;
    viewY = 0;

    try {
        // If this throws, segmentTiles keeps its previous value (null on the first race), and segmentTiles[0] below
        // is read from it.
        if (fixedTracks) {
            loadMap(raceNumber);
            theme = trackThemes[raceNumber];
        } else {
            segmentTiles = generateTrack(random(20, 60));
            theme = 0;
        }
    } catch (Exception e) {
        // ignore
    }

    linkSegments();
    placePickups();
    System.gc();

    // resetRacers() zeroes x and y, so it must run before the placeOnGrid(racer, slot) calls that set them.
    resetRacers();
    viewX = 256;
    viewY = 96;

    // The start tile sets the player's heading and shifts the bounds. 17 lowers scrollTop/scrollBottom by 160 in total
    // (to 0 and 160). 18 moves scrollLeft/scrollRight to 320/440 and 19 to 200/320, and both lower scrollTop/scrollBottom by 80.
    // Tile 16 keeps the defaults.
    switch (segmentTiles[0]) {
        case 16:
            player.heading = 0;
            break;
        case 17:
            player.heading = 4;
            scrollTop -= 80;
            scrollBottom -= 80;
            scrollTop -= 80;
            scrollBottom -= 80;
            break;
        case 18:
            player.heading = 6;
            scrollLeft += 60;
            scrollRight += 60;
            scrollTop -= 80;
            scrollBottom -= 80;
            break;
        case 19:
            player.heading = 2;
            scrollLeft -= 60;
            scrollRight -= 60;
            scrollTop -= 80;
            scrollBottom -= 80;
            break;
    }

    fillTurnTable(player);

    // The player's slot is not reduced mod 4. placeOnGrid(racer, slot) ignores values outside 0..3, leaving
    // x/y at 0.
    int startSlot = random(0, championship ? 3 : 0);
    // Both top scores being 0 means there is no earlier result, so slots come from startSlot
    // instead of the standings.
    boolean noRanking = ranking[0][1] == 0 && ranking[1][1] == 0;

    for (int i = 0; i < ranking.length; i++)
        if (player.character == ranking[i][0] && !noRanking)
            startSlot = i;
    placeOnGrid(player, startSlot);

    // Opponents copy the player's heading and take the slot after the previous one, wrapping at 4,
    // unless a ranking places them.
    for (int i = 0; i < opponentCount; i++) {
        opponents[i].heading = player.heading;
        fillTurnTable(opponents[i]);
        startSlot++;

        for (int j = 0; j < ranking.length; j++)
            if (opponents[i].character == ranking[j][0] && !noRanking)
                startSlot = j;
        placeOnGrid(opponents[i], startSlot % 4);
    }

    updatePositions();
    raceToBuild = false;
    countdown = 40;
    aiWait = 0;
    System.gc();
    loadRaceImages();

    // Built once and kept across races: the left cap at x 0, images[9] at every x from 8 to 631, and
    // the right cap at 632. If drawing throws, the partly drawn image is
    // still kept.
    if (progressBarImage == null) {
        int i;
        progressBarImage = Image.createImage(640, 9);
        Graphics g = progressBarImage.getGraphics();

        try {
            g.drawImage(images[8], 0, 0, Graphics.TOP | Graphics.LEFT);
            for (i = 8; i < 632; i++)
                g.drawImage(images[9], i, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[10], progressBarImage.getWidth() - 8, 0, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            // ignore
        }
    }

    System.gc();
}

/**
 * Clears per-race fields of the player and the first opponentCount opponents. drawHeading, spinTimer, actionCooldown, hazardCell, jumpStartCell and landingCell use -1
 * as their unset value.
 */
public static void resetRacers() {
    player.place = 0;
    player.x = 0;
    player.y = 0;
    player.jumpHeight = 0;
    player.frame = 0;
    player.speedTimer = 0;
    player.knockout = 0;
    player.itemsBlocked = false;
    player.snapPending = false;
    player.spinning = false;
    player.drawHeading = -1;
    player.spinTimer = -1;
    player.actionCooldown = -1;
    player.hazardCell = -1;
    player.segment = 0;
    player.furthestSegment = 0;
    player.jumping = false;
    player.cellChangeRefused = false;
    player.jumpStartCell = -1;
    player.landingCell = -1;

    for (int i = 0; i < opponentCount; i++) {
        opponents[i].place = 0;
        opponents[i].x = 0;
        opponents[i].y = 0;
        opponents[i].jumpHeight = 0;
        opponents[i].frame = 0;
        opponents[i].speedTimer = 0;
        opponents[i].knockout = 0;
        opponents[i].itemsBlocked = false;
        opponents[i].snapPending = false;
        opponents[i].spinning = false;
        opponents[i].drawHeading = -1;
        opponents[i].spinTimer = -1;
        opponents[i].actionCooldown = -1;
        opponents[i].hazardCell = -1;
        opponents[i].segment = 0;
        opponents[i].furthestSegment = 0;
        opponents[i].jumping = false;
        opponents[i].cellChangeRefused = false;
        opponents[i].jumpStartCell = -1;
        opponents[i].landingCell = -1;
    }
}

/**
 * Each opponent call grows opponents by one and copies the old entries. Nothing here shrinks it, so
 * repeating the calls for one race appends more.
 */
public static void addRacer(
    int id, boolean isPlayer, int role, int stat1, int stat2, int starChoice,
    int rank, int itemA, int itemB, int knockback) {

    Racer racer = new Racer();
    int insertAt = 0;

    if (isPlayer) {
        player = new Racer();
    } else {
        if (opponents == null) {
            opponents = new Racer[1];
        } else {
            Racer[] old = new Racer[opponents.length + 1];
            for (int i = 0; i < opponents.length; i++)
                old[i] = opponents[i];
            opponents = old;
            insertAt = opponents.length - 1;
        }
    }

    racer.character = (byte)id;
    racer.isPlayer = isPlayer;
    racer.role = (byte)role;
    racer.place = 0;
    racer.heading = 0;
    racer.frame = 0;
    racer.baseArmour = (byte)stat1;
    racer.armour = (byte)stat1;
    racer.maxSpeed = (byte)stat2;
    racer.speed = 0;
    racer.jumpFactor = (byte)starChoice;
    racer.segment = 0;
    racer.furthestSegment = 0;
    racer.items[0] = (byte)rank;
    racer.items[1] = (byte)itemA;
    racer.items[2] = (byte)itemB;
    racer.actionWait = 0;
    racer.owner = (byte)knockback;

    if (isPlayer)
        player = racer;
    else
        opponents[insertAt] = racer;
}

/**
 * With no unlockedItems entry equal to 1, both drawn values stay 0; with one, only the first is drawn. The
 * loops reject the racer's own column-3 value and, for the second draw, the first value.
 */
public static void pickOpponentItems(int id, int role) {
    int unlockedCount = 0;

    for (int i = 0; i < unlockedItems.length; i++)
        if (unlockedItems[i] == 1)
            unlockedCount++;

    int stat1 = 0;
    if (unlockedCount > 0)
        do {
            stat1 = random(-1, 5);
        } while (stat1 == racerStats[id][3]);

    int stat2 = 0;
    if (unlockedCount > 1)
        do {
            stat2 = random(-1, 5);
        } while (stat2 == racerStats[id][3] || stat2 == stat1);

    addRacer(
        id, false, role + 1, racerStats[id][0], racerStats[id][1],
        racerStats[id][2], racerStats[id][3], stat1, stat2, 1 + role);
}

/**
 * Picks opponentCount opponent ids that differ from the player and from each other. A repeat is mapped to the
 * player's id so the do-while retries. Id 5 is eligible only when unlockedRacers[5] is nonzero. Drawn values
 * default to -1 here, not 0 as in pickOpponentItems. opponentCount must not exceed 3, since ids go to standings[i + 1].
 */
public static void pickOpponents() {
    for (int i = 0; i < opponentCount; i++) {
        int id;

        do {
            int max = unlockedRacers[5] == 0 ? 4 : 5;
            id = random(0, max);

            if (opponentCount > 1 && i > 0) {
                for (int j = 0; j < opponents.length; j++)
                    if (id == opponents[j].character)
                        id = player.character;
            }
        } while (id == player.character);

        int unlockedCount = 0;
        for (int j = 0; j < unlockedItems.length; j++)
            if (unlockedItems[j] == 1)
                unlockedCount++;

        int stat1 = -1;
        if (unlockedCount > 0)
            do {
                stat1 = random(-1, 5);
            } while (stat1 == racerStats[id][3]);

        int stat2 = -1;
        if (unlockedCount > 1)
            do {
                stat2 = random(-1, 5);
            } while (stat2 == racerStats[id][3] || stat2 == stat1);

        addRacer(
            id, false, i + 1, racerStats[id][0], racerStats[id][1],
            racerStats[id][2], racerStats[id][3], stat1, stat2, 1 + i);
        standings[i + 1][0] = (byte)id;
    }
}

/**
 * standings rows are [id, score], with row 0 the player. When both first scores are 0, ranking is the same
 * array as standings, so the -1 writes below change standings too. For example, opponentCount = 1 clears rows 2 and 3.
 */
public static void fillRanking() {
    if (standings[0][1] == 0 && standings[1][1] == 0) {
        ranking = standings;
        if (opponentCount < 3)
            for (int i = 0; i < ranking.length; i++)
                if (i > opponentCount)
                    ranking[i][0] = -1;
    } else {
        ranking = new byte[4][2];
        int[] values = new int[standings.length];

        for (int i = 0; i < values.length; i++)
            values[i] = standings[i][1];

        int[] indices = new int[standings.length];
        for (int i = 0; i < indices.length; i++)
            indices[i] = i;

        sort(values, indices);
        int rank = 0;

        // Reads indices from last to first, so ranking[0] takes the row named by indices[3].
        for (int i = values.length - 1; i >= 0; i--) {
            ranking[rank][0] = standings[indices[i]][0];
            ranking[rank][1] = standings[indices[i]][1];
            rank++;
        }
    }
}

/**
 * Four start spots per start tile. An unknown tile or a slot outside 0..3 leaves x and y
 * unchanged.
 */
public static void placeOnGrid(Racer racer, int slot) {
    switch (segmentTiles[0]) {
        case 16:
            switch (slot) {
                case 0:
                    racer.x = 304;
                    racer.y = 128;
                    break;
                case 1:
                    racer.x = 336;
                    racer.y = 128;
                    break;
                case 2:
                    racer.x = 304;
                    racer.y = 176;
                    break;
                case 3:
                    racer.x = 336;
                    racer.y = 176;
                    break;
            }
            break;
        case 17:
            switch (slot) {
                case 0:
                    racer.x = 336;
                    racer.y = 193;
                    break;
                case 1:
                    racer.x = 304;
                    racer.y = 193;
                    break;
                case 2:
                    racer.x = 336;
                    racer.y = 144;
                    break;
                case 3:
                    racer.x = 304;
                    racer.y = 144;
                    break;
            }
            break;
        case 18:
            switch (slot) {
                case 0:
                    racer.x = 288;
                    racer.y = 176;
                    break;
                case 1:
                    racer.x = 288;
                    racer.y = 144;
                    break;
                case 2:
                    racer.x = 336;
                    racer.y = 176;
                    break;
                case 3:
                    racer.x = 336;
                    racer.y = 144;
                    break;
            }
            break;
        case 19:
            switch (slot) {
                case 0:
                    racer.x = 353;
                    racer.y = 144;
                    break;
                case 1:
                    racer.x = 353;
                    racer.y = 176;
                    break;
                case 2:
                    racer.x = 304;
                    racer.y = 144;
                    break;
                case 3:
                    racer.x = 304;
                    racer.y = 176;
                    break;
            }
            break;
    }
}

/**
 * && binds tighter than ||. A new interval starts when effectTimer and actionWait are both 0 or action and effect are
 * outside the listed values, provided spinning is false. Each interval lasts 75 calls and costs one speed.
 * Once speed hits 0 it is clamped and speedTimer stays 0, so the test repeats on every call.
 */
public static void slowDown(Racer racer) {
    if (racer.speedTimer == 0) {
        if ((racer.effectTimer == 0 && racer.actionWait == 0
                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3
                    && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                && !racer.spinning) {
            racer.speedTimer = 75;
            racer.speed--;
            if (racer.speed <= 0) {
                racer.speed = 0;
                racer.speedTimer = 0;
            }
        }
        move(racer);
    } else {
        move(racer);
        racer.speedTimer--;
    }
}

    // Moves a racer one step along its heading, scrolls the view with the racer that drives it
    // and pushes it back onto the road of the track tile it is on.
    public static void move(Racer racer) {
        if (racer.speed > 0) {
            // A racer that is not the player covers twice that distance. Example: speed 3 gives
            // n = 4, or 8 for a racer that is not the player.
            int n = racer.speed + 1;
            if (!racer.isPlayer) {
                n *= 2;
            }
            // The headings follow from the moves: 0 is up (y decreases), then clockwise: 1
            // up-right, 2 right, 3 down-right, 4 down, 5 down-left, 6 left and 7 up-left.
            switch (racer.heading) {
                case 5: {
                    // A diagonal step moves each axis by half of n, rounded half up. Example: n =
                    // 4 gives (20 + 5) / 10 = 2, n = 3 gives 2, and n = 1 gives 1. A diagonal step
                    // is therefore never zero on either axis.
                    racer.y += (((n * 10) / 2) + 5) / 10;
                    racer.x -= (((n * 10) / 2) + 5) / 10;
                    if (racer.isPlayer) {
                        // The view offsets move opposite to the scrolling racer by the same
                        // amount. Every entry of opponents below opponentCount is shifted the same way, so all
                        // racers are kept in step with the view.
                        viewY -= (((n * 10) / 2) + 5) / 10;
                        viewX += (((n * 10) / 2) + 5) / 10;
                        for (int i = 0; i < opponentCount; ++i) {
                            opponents[i].y -= (((n * 10) / 2) + 5) / 10;
                            opponents[i].x += (((n * 10) / 2) + 5) / 10;
                        }
                    }
                    // The animation frame cycles through 0, 1 and 2.
                    racer.frame = (byte)(racer.frame + 1);
                    if (racer.frame >= 3) {
                        racer.frame = 0;
                    }
                    // This is the racer's offset from its tile origin after the view offsets are
                    // added. A tile spans 128 pixels, or four 32-pixel cells, on each axis.
                    tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
                    tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                    // Java division truncates toward zero, so offsets from -31 to 31 all give 0.
                    // Offsets of -32 or less give negative values and are not clamped. Only values
                    // above 3 wrap to 0. Example: tileOffsetX = 70 gives 2, and tileOffsetX = 130 gives 4, which wraps
                    // to 0.
                    cellColumn = (byte)(tileOffsetX / 32);
                    cellRow = (byte)(tileOffsetY / 32);
                    if (cellColumn > 3) {
                        cellColumn = 0;
                    }
                    if (cellRow > 3) {
                        cellRow = 0;
                    }
                    // Cell index in a 4 by 4 grid of 32-pixel cells, row-major. Example: column 2,
                    // row 3 gives 14. A negative column or row can make it negative, and -1 then
                    // equals the "none" value used by landingCell.
                    cell = (byte)(cellRow * 4 + cellColumn);
                    // The tile type of the racer's track picks which walls apply to this heading.
                    // Tile types not listed here get no wall check for this heading.
                    switch (segmentTiles[racer.segment]) {
                        case 1: 
                        case 9: 
                        case 14: 
                        case 17: 
                        case 21: {
                            // A racer that is not spinning is held at x = 48 inside the tile. A
                            // spinning one gets 16 pixels of slack and is only caught below 32,
                            // but it is still put back at 48.
                            if (racer.x < segmentOrigins[racer.segment][0] + viewX + 32 + 16 && !racer.spinning
                                    || racer.x < segmentOrigins[racer.segment][0] + viewX + 32 && racer.spinning) {
                                // This is the same as setting racer.x to the wall. Example: with a
                                // tile origin x of 256 and viewX = -100, the wall is at 204, so racer.x =
                                // 195 becomes 204.
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                // A spinning racer that crosses the wall stops spinning and is
                                // fully stopped: speed 0, knockout 12, actionWait and jumpHeight
                                // cleared. Effects 2 and 12 keep their effectTimer and skip tickEffect(racer).
                                if (racer.spinning) {
                                    racer.spinning = false;
                                    racer.drawHeading = -1;
                                    racer.spinTimer = -1;
                                    if (racer.effect != 2 && racer.effect != 12) {
                                        racer.effectTimer = 0;
                                        TownsmenRacing.tickEffect(racer);
                                    }
                                    racer.actionWait = 0;
                                    TownsmenRacing.tickAction(racer);
                                    racer.jumping = false;
                                    racer.speedTimer = 0;
                                    racer.speed = 0;
                                    racer.knockout = 12;
                                    racer.jumpHeight = 0;
                                    racer.drawHeading = -1;
                                }
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 2: 
                        case 8: 
                        case 15: 
                        case 18: 
                        case 22: {
                            // Same rule on y: a racer that is not spinning is held at 80, and a
                            // spinning one is only caught at 96 or more.
                            if (racer.y > viewY + segmentOrigins[racer.segment][1] + 64 + 16 && !racer.spinning
                                    || racer.y >= viewY + segmentOrigins[racer.segment][1] + 96 && racer.spinning) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                if (racer.spinning) {
                                    racer.spinning = false;
                                    racer.drawHeading = -1;
                                    racer.spinTimer = -1;
                                    if (racer.effect != 2 && racer.effect != 12) {
                                        racer.effectTimer = 0;
                                        TownsmenRacing.tickEffect(racer);
                                    }
                                    racer.actionWait = 0;
                                    TownsmenRacing.tickAction(racer);
                                    racer.jumping = false;
                                    racer.speedTimer = 0;
                                    racer.speed = 0;
                                    racer.knockout = 12;
                                    racer.jumpHeight = 0;
                                    racer.drawHeading = -1;
                                }
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 5: {
                            // The branches are ordered: the first one applies only within the 48
                            // to 64 band near the tile's left edge and drops control. The else
                            // branch handles anything past 80.
                            if (racer.x <= segmentOrigins[racer.segment][0] + viewX + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 64
                                    && racer.y > viewY + segmentOrigins[racer.segment][1] + 32 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                racer.spinning = false;
                                turnRight(racer);
                                racer.snapPending = false;
                                racer.drawHeading = -1;
                                racer.spinTimer = -1;
                            } else if (racer.y > viewY + segmentOrigins[racer.segment][1] + 64 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                turnRight(racer);
                            }
                            // The first branch above clears snapPending, so this extra snap only
                            // applies after the else branch or when neither branch ran.
                            if (racer.snapPending && racer.y > viewY + segmentOrigins[racer.segment][1] + 32 + 16
                                    && racer.x < segmentOrigins[racer.segment][0] + viewX + 64 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 6: {
                            if (racer.x < segmentOrigins[racer.segment][0] + viewX + 32 + 16 && racer.y > viewY + segmentOrigins[racer.segment][1] + 96 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 7: {
                            if (racer.x < segmentOrigins[racer.segment][0] + viewX + 16 && racer.y > viewY + segmentOrigins[racer.segment][1] + 64 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 10: {
                            if (racer.x < segmentOrigins[racer.segment][0] + viewX + 32 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                turnLeft(racer);
                            } else if (racer.y >= viewY + segmentOrigins[racer.segment][1] + 96 + 16 && racer.x > segmentOrigins[racer.segment][0] + viewX + 64
                                    && racer.x < segmentOrigins[racer.segment][0] + viewX + 64 + 16) {
                                // Ending the spin here also clears drawHeading and spinTimer, so the racer
                                // stays out of the spin after this corner snap.
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                racer.spinning = false;
                                turnLeft(racer);
                                racer.snapPending = false;
                                racer.drawHeading = -1;
                                racer.spinTimer = -1;
                            }
                            if (racer.snapPending && racer.y > viewY + segmentOrigins[racer.segment][1] + 32 + 16
                                    && racer.x < segmentOrigins[racer.segment][0] + viewX + 64 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 7: {
                    racer.y -= (((n * 10) / 2) + 5) / 10;
                    racer.x -= (((n * 10) / 2) + 5) / 10;
                    if (racer.isPlayer) {
                        viewY += (((n * 10) / 2) + 5) / 10;
                        viewX += (((n * 10) / 2) + 5) / 10;
                        for (int i = 0; i < opponentCount; ++i) {
                            opponents[i].y += (((n * 10) / 2) + 5) / 10;
                            opponents[i].x += (((n * 10) / 2) + 5) / 10;
                        }
                    }
                    racer.frame = (byte)(racer.frame + 1);
                    if (racer.frame >= 3) {
                        racer.frame = 0;
                    }
                    tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
                    tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                    cellColumn = (byte)(tileOffsetX / 32);
                    cellRow = (byte)(tileOffsetY / 32);
                    if (cellColumn > 3) {
                        cellColumn = 0;
                    }
                    if (cellRow > 3) {
                        cellRow = 0;
                    }
                    cell = (byte)(cellRow * 4 + cellColumn);
                    // This is the heading 5 scheme with the y direction reversed: the lower walls
                    // move to 48, and the upper slack limit moves to 32.
                    switch (segmentTiles[racer.segment]) {
                        case 0: 
                        case 11: 
                        case 12: 
                        case 16: 
                        case 20: {
                            if (racer.x < segmentOrigins[racer.segment][0] + viewX + 32 + 16 && !racer.spinning
                                    || racer.x < segmentOrigins[racer.segment][0] + viewX + 32 && racer.spinning) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                if (racer.spinning) {
                                    racer.spinning = false;
                                    racer.drawHeading = -1;
                                    racer.spinTimer = -1;
                                    if (racer.effect != 2 && racer.effect != 12) {
                                        racer.effectTimer = 0;
                                        TownsmenRacing.tickEffect(racer);
                                    }
                                    racer.actionWait = 0;
                                    TownsmenRacing.tickAction(racer);
                                    racer.jumping = false;
                                    racer.speedTimer = 0;
                                    racer.speed = 0;
                                    racer.knockout = 12;
                                    racer.jumpHeight = 0;
                                    racer.drawHeading = -1;
                                }
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 2: 
                        case 10: 
                        case 15: 
                        case 18: 
                        case 22: {
                            if (racer.y < viewY + segmentOrigins[racer.segment][1] + 32 + 16 && !racer.spinning
                                    || racer.y < viewY + segmentOrigins[racer.segment][1] + 32 && racer.spinning) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                if (racer.spinning) {
                                    racer.spinning = false;
                                    racer.drawHeading = -1;
                                    racer.spinTimer = -1;
                                    if (racer.effect != 2 && racer.effect != 12) {
                                        racer.effectTimer = 0;
                                        TownsmenRacing.tickEffect(racer);
                                    }
                                    racer.actionWait = 0;
                                    TownsmenRacing.tickAction(racer);
                                    racer.jumping = false;
                                    racer.speedTimer = 0;
                                    racer.speed = 0;
                                    racer.knockout = 12;
                                    racer.jumpHeight = 0;
                                    racer.drawHeading = -1;
                                }
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 4: {
                            if (racer.x < segmentOrigins[racer.segment][0] + viewX + 32 + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 5: {
                            if (racer.x < segmentOrigins[racer.segment][0] + viewX + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 32 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 7: {
                            if (racer.x <= segmentOrigins[racer.segment][0] + viewX + 16 && racer.y > viewY + segmentOrigins[racer.segment][1] + 64
                                    && racer.y < viewY + segmentOrigins[racer.segment][1] + 64 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                racer.spinning = false;
                                turnLeft(racer);
                                racer.snapPending = false;
                                racer.drawHeading = -1;
                                racer.spinTimer = -1;
                            } else if (racer.y < viewY + segmentOrigins[racer.segment][1] + 32 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                turnLeft(racer);
                            }
                            if (racer.snapPending && racer.y < viewY + segmentOrigins[racer.segment][1] + 64 + 16
                                    && racer.x < segmentOrigins[racer.segment][0] + viewX + 64 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 8: {
                            if (racer.x < segmentOrigins[racer.segment][0] + viewX + 32 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                turnRight(racer);
                            } else if (racer.y <= viewY + segmentOrigins[racer.segment][1] + 16 && racer.x > segmentOrigins[racer.segment][0] + viewX + 64
                                    && racer.x < segmentOrigins[racer.segment][0] + viewX + 64 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                racer.spinning = false;
                                turnRight(racer);
                                racer.snapPending = false;
                                racer.drawHeading = -1;
                                racer.spinTimer = -1;
                            }
                            if (racer.snapPending && racer.y < viewY + segmentOrigins[racer.segment][1] + 64 + 16
                                    && racer.x < segmentOrigins[racer.segment][0] + viewX + 64 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    racer.y += (((n * 10) / 2) + 5) / 10;
                    racer.x += (((n * 10) / 2) + 5) / 10;
                    if (racer.isPlayer) {
                        viewY -= (((n * 10) / 2) + 5) / 10;
                        viewX -= (((n * 10) / 2) + 5) / 10;
                        for (int i = 0; i < opponentCount; ++i) {
                            opponents[i].y -= (((n * 10) / 2) + 5) / 10;
                            opponents[i].x -= (((n * 10) / 2) + 5) / 10;
                        }
                    }
                    racer.frame = (byte)(racer.frame + 1);
                    if (racer.frame >= 3) {
                        racer.frame = 0;
                    }
                    tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
                    tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                    cellColumn = (byte)(tileOffsetX / 32);
                    cellRow = (byte)(tileOffsetY / 32);
                    if (cellColumn > 3) {
                        cellColumn = 0;
                    }
                    if (cellRow > 3) {
                        cellRow = 0;
                    }
                    cell = (byte)(cellRow * 4 + cellColumn);
                    // This is the heading 5 scheme with the x direction reversed: the walls move
                    // to 80, and the controlled slack limit moves to 96.
                    switch (segmentTiles[racer.segment]) {
                        case 1: 
                        case 5: 
                        case 14: 
                        case 17: 
                        case 21: {
                            if (racer.x > segmentOrigins[racer.segment][0] + viewX + 64 + 16 && !racer.spinning
                                    || racer.x >= segmentOrigins[racer.segment][0] + viewX + 96 && racer.spinning) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                if (racer.spinning) {
                                    racer.spinning = false;
                                    racer.drawHeading = -1;
                                    racer.spinTimer = -1;
                                    if (racer.effect != 2 && racer.effect != 12) {
                                        racer.effectTimer = 0;
                                        TownsmenRacing.tickEffect(racer);
                                    }
                                    racer.actionWait = 0;
                                    TownsmenRacing.tickAction(racer);
                                    racer.jumping = false;
                                    racer.speedTimer = 0;
                                    racer.speed = 0;
                                    racer.knockout = 12;
                                    racer.jumpHeight = 0;
                                    racer.drawHeading = -1;
                                }
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 3: 
                        case 4: 
                        case 13: 
                        case 19: 
                        case 23: {
                            if (racer.y > viewY + segmentOrigins[racer.segment][1] + 64 + 16 && !racer.spinning
                                    || racer.y >= viewY + segmentOrigins[racer.segment][1] + 96 && racer.spinning) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                if (racer.spinning) {
                                    racer.spinning = false;
                                    racer.drawHeading = -1;
                                    racer.spinTimer = -1;
                                    if (racer.effect != 2 && racer.effect != 12) {
                                        racer.effectTimer = 0;
                                        TownsmenRacing.tickEffect(racer);
                                    }
                                    racer.actionWait = 0;
                                    TownsmenRacing.tickAction(racer);
                                    racer.jumping = false;
                                    racer.speedTimer = 0;
                                    racer.speed = 0;
                                    racer.knockout = 12;
                                    racer.jumpHeight = 0;
                                    racer.drawHeading = -1;
                                }
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 6: {
                            if (racer.y >= viewY + segmentOrigins[racer.segment][1] + 96 + 16 && racer.x < segmentOrigins[racer.segment][0] + viewX + 64
                                    && racer.x > segmentOrigins[racer.segment][0] + viewX + 32 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                racer.spinning = false;
                                turnRight(racer);
                                racer.snapPending = false;
                                racer.drawHeading = -1;
                                racer.spinTimer = -1;
                            } else if (racer.x > segmentOrigins[racer.segment][0] + viewX + 64 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                turnRight(racer);
                            }
                            if (racer.snapPending && racer.y > viewY + segmentOrigins[racer.segment][1] + 32 + 16
                                    && racer.x > segmentOrigins[racer.segment][0] + viewX + 32 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 9: {
                            if (racer.x >= segmentOrigins[racer.segment][0] + viewX + 96 + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 64
                                    && racer.y > viewY + segmentOrigins[racer.segment][1] + 32 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                racer.spinning = false;
                                turnLeft(racer);
                                racer.snapPending = false;
                                racer.drawHeading = -1;
                                racer.spinTimer = -1;
                            } else if (racer.y > viewY + segmentOrigins[racer.segment][1] + 64 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                turnLeft(racer);
                            }
                            if (racer.snapPending && racer.y > viewY + segmentOrigins[racer.segment][1] + 32 + 16
                                    && racer.x > segmentOrigins[racer.segment][0] + viewX + 32 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 10: {
                            if (racer.x > segmentOrigins[racer.segment][0] + viewX + 64 + 16 && racer.y > viewY + segmentOrigins[racer.segment][1] + 96 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 11: {
                            if (racer.x > segmentOrigins[racer.segment][0] + viewX + 96 + 16 && racer.y > viewY + segmentOrigins[racer.segment][1] + 64 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    racer.y -= (((n * 10) / 2) + 5) / 10;
                    racer.x += (((n * 10) / 2) + 5) / 10;
                    if (racer.isPlayer) {
                        viewY += (((n * 10) / 2) + 5) / 10;
                        viewX -= (((n * 10) / 2) + 5) / 10;
                        for (int i = 0; i < opponentCount; ++i) {
                            opponents[i].y += (((n * 10) / 2) + 5) / 10;
                            opponents[i].x -= (((n * 10) / 2) + 5) / 10;
                        }
                    }
                    racer.frame = (byte)(racer.frame + 1);
                    if (racer.frame >= 3) {
                        racer.frame = 0;
                    }
                    tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
                    tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                    cellColumn = (byte)(tileOffsetX / 32);
                    cellRow = (byte)(tileOffsetY / 32);
                    if (cellColumn > 3) {
                        cellColumn = 0;
                    }
                    if (cellRow > 3) {
                        cellRow = 0;
                    }
                    cell = (byte)(cellRow * 4 + cellColumn);
                    // This combines the reversed x walls of heading 3 with the reversed y walls of
                    // heading 7.
                    switch (segmentTiles[racer.segment]) {
                        case 0: 
                        case 7: 
                        case 12: 
                        case 16: 
                        case 20: {
                            if (racer.x > segmentOrigins[racer.segment][0] + viewX + 64 + 16 && !racer.spinning
                                    || racer.x >= segmentOrigins[racer.segment][0] + viewX + 96 && racer.spinning) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                if (racer.spinning) {
                                    racer.spinning = false;
                                    racer.drawHeading = -1;
                                    racer.spinTimer = -1;
                                    if (racer.effect != 2 && racer.effect != 12) {
                                        racer.effectTimer = 0;
                                        TownsmenRacing.tickEffect(racer);
                                    }
                                    racer.actionWait = 0;
                                    TownsmenRacing.tickAction(racer);
                                    racer.jumping = false;
                                    racer.speedTimer = 0;
                                    racer.speed = 0;
                                    racer.knockout = 12;
                                    racer.jumpHeight = 0;
                                    racer.drawHeading = -1;
                                }
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 3: 
                        case 6: 
                        case 13: 
                        case 19: 
                        case 23: {
                            if (racer.y < viewY + segmentOrigins[racer.segment][1] + 32 + 16 && !racer.spinning
                                    || racer.y < viewY + segmentOrigins[racer.segment][1] + 32 && racer.spinning) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                if (racer.spinning) {
                                    racer.spinning = false;
                                    racer.drawHeading = -1;
                                    racer.spinTimer = -1;
                                    if (racer.effect != 2 && racer.effect != 12) {
                                        racer.effectTimer = 0;
                                        TownsmenRacing.tickEffect(racer);
                                    }
                                    racer.actionWait = 0;
                                    TownsmenRacing.tickAction(racer);
                                    racer.jumping = false;
                                    racer.speedTimer = 0;
                                    racer.speed = 0;
                                    racer.knockout = 12;
                                    racer.jumpHeight = 0;
                                    racer.drawHeading = -1;
                                }
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 4: {
                            if (racer.y <= viewY + segmentOrigins[racer.segment][1] + 16 && racer.x < segmentOrigins[racer.segment][0] + viewX + 64
                                    && racer.x > segmentOrigins[racer.segment][0] + viewX + 32 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                racer.spinning = false;
                                turnLeft(racer);
                                racer.snapPending = false;
                                racer.drawHeading = -1;
                                racer.spinTimer = -1;
                            } else if (racer.x > segmentOrigins[racer.segment][0] + viewX + 64 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                turnLeft(racer);
                            }
                            if (racer.snapPending && racer.y < viewY + segmentOrigins[racer.segment][1] + 64 + 16
                                    && racer.x > segmentOrigins[racer.segment][0] + viewX + 32 + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 8: {
                            if (racer.x > segmentOrigins[racer.segment][0] + viewX + 64 + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 16) {
                                racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                turnLeft(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 9: {
                            if (racer.x > segmentOrigins[racer.segment][0] + viewX + 96 + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 32 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                        case 11: {
                            if (racer.y < viewY + segmentOrigins[racer.segment][1] + 32 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                turnRight(racer);
                            } else if (racer.x >= segmentOrigins[racer.segment][0] + viewX + 64 && racer.y > viewY + segmentOrigins[racer.segment][1] + 64
                                    && racer.y < viewY + segmentOrigins[racer.segment][1] + 64 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                racer.spinning = false;
                                turnRight(racer);
                                racer.snapPending = false;
                                racer.drawHeading = -1;
                                racer.spinTimer = -1;
                            }
                            if (racer.snapPending && racer.y < viewY + segmentOrigins[racer.segment][1] + 64 + 16
                                    && racer.x > segmentOrigins[racer.segment][0] + viewX + 32 + 16) {
                                racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                turnRight(racer);
                                racer.snapPending = false;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 6: {
                    // A straight step moves the full n on one axis, unlike the halved diagonal
                    // step.
                    racer.x -= n;
                    if (racer.isPlayer) {
                        viewX += n;
                        for (int i = 0; i < opponentCount; ++i) {
                            opponents[i].x += n;
                        }
                    }
                    racer.frame = (byte)(racer.frame + 1);
                    if (racer.frame >= 3) {
                        racer.frame = 0;
                    }
                    tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
                    tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                    cellColumn = (byte)(tileOffsetX / 32);
                    cellRow = (byte)(tileOffsetY / 32);
                    if (cellColumn > 3) {
                        cellColumn = 0;
                    }
                    if (cellRow > 3) {
                        cellRow = 0;
                    }
                    cell = (byte)(cellRow * 4 + cellColumn);
                    // Straight headings only check corner tile types. A spinning racer is not
                    // moved by these checks, but turnRight(racer) or turnLeft(racer) still runs.
                    switch (segmentTiles[racer.segment]) {
                        case 8: {
                            if (racer.x <= segmentOrigins[racer.segment][0] + viewX + 96 + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 64) {
                                // If the first check matches, the break skips the second one, so
                                // only one correction applies per step.
                                if (!racer.spinning) {
                                    racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                }
                                turnRight(racer);
                                break;
                            }
                            if (racer.x <= segmentOrigins[racer.segment][0] + viewX + 64 + 16 && racer.y > viewY + segmentOrigins[racer.segment][1] + 64) {
                                if (!racer.spinning) {
                                    racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                }
                                turnRight(racer);
                            }
                            break;
                        }
                        case 10: {
                            if (racer.x <= segmentOrigins[racer.segment][0] + viewX + 64 + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 64) {
                                if (!racer.spinning) {
                                    racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                }
                                turnLeft(racer);
                                break;
                            }
                            if (racer.x <= segmentOrigins[racer.segment][0] + viewX + 96 + 16 && racer.y > viewY + segmentOrigins[racer.segment][1] + 64) {
                                if (!racer.spinning) {
                                    racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                }
                                turnLeft(racer);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    racer.y += n;
                    if (racer.isPlayer) {
                        viewY -= n;
                        for (int i = 0; i < opponentCount; ++i) {
                            opponents[i].y -= n;
                        }
                    }
                    racer.frame = (byte)(racer.frame + 1);
                    if (racer.frame >= 3) {
                        racer.frame = 0;
                    }
                    tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
                    tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                    cellColumn = (byte)(tileOffsetX / 32);
                    cellRow = (byte)(tileOffsetY / 32);
                    if (cellColumn > 3) {
                        cellColumn = 0;
                    }
                    if (cellRow > 3) {
                        cellRow = 0;
                    }
                    cell = (byte)(cellRow * 4 + cellColumn);
                    switch (segmentTiles[racer.segment]) {
                        case 5: {
                            if (racer.y >= viewY + segmentOrigins[racer.segment][1] + 32 + 16 && racer.x > segmentOrigins[racer.segment][0] + viewX + 64) {
                                if (!racer.spinning) {
                                    racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                }
                                turnRight(racer);
                                break;
                            }
                            if (racer.y >= viewY + segmentOrigins[racer.segment][1] + 16 && racer.x < segmentOrigins[racer.segment][0] + viewX + 64) {
                                if (!racer.spinning) {
                                    racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                }
                                turnRight(racer);
                            }
                            break;
                        }
                        case 9: {
                            if (racer.y >= viewY + segmentOrigins[racer.segment][1] + 32 + 16 && racer.x < segmentOrigins[racer.segment][0] + viewX + 64) {
                                if (!racer.spinning) {
                                    racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                }
                                turnLeft(racer);
                                break;
                            }
                            if (racer.y >= viewY + segmentOrigins[racer.segment][1] + 16 && racer.x > segmentOrigins[racer.segment][0] + viewX + 64) {
                                if (!racer.spinning) {
                                    racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                }
                                turnLeft(racer);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    racer.x += n;
                    if (racer.isPlayer) {
                        viewX -= n;
                        for (int i = 0; i < opponentCount; ++i) {
                            opponents[i].x -= n;
                        }
                    }
                    racer.frame = (byte)(racer.frame + 1);
                    if (racer.frame >= 3) {
                        racer.frame = 0;
                    }
                    tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
                    tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                    cellColumn = (byte)(tileOffsetX / 32);
                    cellRow = (byte)(tileOffsetY / 32);
                    if (cellColumn > 3) {
                        cellColumn = 0;
                    }
                    if (cellRow > 3) {
                        cellRow = 0;
                    }
                    cell = (byte)(cellRow * 4 + cellColumn);
                    switch (segmentTiles[racer.segment]) {
                        case 4: {
                            if (racer.x >= segmentOrigins[racer.segment][0] + viewX + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 64) {
                                if (!racer.spinning) {
                                    racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                }
                                turnLeft(racer);
                                break;
                            }
                            if (racer.x >= segmentOrigins[racer.segment][0] + viewX + 32 + 16 && racer.y > viewY + segmentOrigins[racer.segment][1] + 64) {
                                if (!racer.spinning) {
                                    racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                }
                                turnLeft(racer);
                            }
                            break;
                        }
                        case 6: {
                            if (racer.x >= segmentOrigins[racer.segment][0] + viewX + 32 + 16 && racer.y < viewY + segmentOrigins[racer.segment][1] + 64) {
                                if (!racer.spinning) {
                                    racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                                }
                                turnRight(racer);
                                break;
                            }
                            if (racer.x >= segmentOrigins[racer.segment][0] + viewX + 16 && racer.y > viewY + segmentOrigins[racer.segment][1] + 64) {
                                if (!racer.spinning) {
                                    racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                                }
                                turnRight(racer);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 0: {
                    racer.y -= n;
                    if (racer.isPlayer) {
                        viewY += n;
                        for (int i = 0; i < opponentCount; ++i) {
                            opponents[i].y += n;
                        }
                    }
                    racer.frame = (byte)(racer.frame + 1);
                    if (racer.frame >= 3) {
                        racer.frame = 0;
                    }
                    tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
                    tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                    cellColumn = (byte)(tileOffsetX / 32);
                    cellRow = (byte)(tileOffsetY / 32);
                    if (cellColumn > 3) {
                        cellColumn = 0;
                    }
                    if (cellRow > 3) {
                        cellRow = 0;
                    }
                    cell = (byte)(cellRow * 4 + cellColumn);
                    switch (segmentTiles[racer.segment]) {
                        case 7: {
                            if (racer.y <= viewY + segmentOrigins[racer.segment][1] + 64 + 16 && racer.x > segmentOrigins[racer.segment][0] + viewX + 64) {
                                if (!racer.spinning) {
                                    racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                }
                                turnLeft(racer);
                                break;
                            }
                            if (racer.y <= viewY + segmentOrigins[racer.segment][1] + 96 + 16 && racer.x < segmentOrigins[racer.segment][0] + viewX + 64) {
                                if (!racer.spinning) {
                                    racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                }
                                turnLeft(racer);
                            }
                            break;
                        }
                        case 11: {
                            if (racer.y <= viewY + segmentOrigins[racer.segment][1] + 64 + 16 && racer.x < segmentOrigins[racer.segment][0] + viewX + 64) {
                                if (!racer.spinning) {
                                    racer.x += segmentOrigins[racer.segment][0] + viewX + 32 + 16 - racer.x;
                                }
                                turnRight(racer);
                                break;
                            }
                            if (racer.y <= viewY + segmentOrigins[racer.segment][1] + 96 + 16 && racer.x > segmentOrigins[racer.segment][0] + viewX + 64) {
                                if (!racer.spinning) {
                                    racer.x += segmentOrigins[racer.segment][0] + viewX + 64 + 16 - racer.x;
                                }
                                turnRight(racer);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // The cell is computed again after advanceSegment(racer) runs, because the snaps above can move racer after
            // the per-heading cell was computed.
            TownsmenRacing.advanceSegment(racer);
            tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
            tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
            cellColumn = (byte)(tileOffsetX / 32);
            cellRow = (byte)(tileOffsetY / 32);
            if (cellColumn > 3) {
                cellColumn = 0;
            }
            if (cellRow > 3) {
                cellRow = 0;
            }
            cell = (byte)(cellRow * 4 + cellColumn);
            // A cell change is only examined while the racer is jumping and has a pending jumpStartCell.
            // When jumpStartCell is -1 this block is skipped and the stop check below decides instead.
            if (racer.jumping && racer.jumpStartCell != cell && racer.jumpStartCell != -1) {
                // For headings 1 and 5 the cell change is accepted only when (tileOffsetX + tileOffsetY + 2) / 2 is a
                // multiple of 8. For headings 3 and 7 it is accepted only when (128 - tileOffsetX + tileOffsetY + 1)
                // / 2 is a multiple of 8. Straight headings are always accepted. Example: heading
                // 1 with tileOffsetX = 47 and tileOffsetY = 15 gives 64 / 2 = 32, so it is accepted; tileOffsetX = 50 gives 33,
                // so it is not. A rejected change sets cellChangeRefused, so the next cell change is
                // accepted whatever the position.
                if (racer.cellChangeRefused || (racer.heading != 1 && racer.heading != 5 || (tileOffsetX + 1 + tileOffsetY + 1) / 2 % 8 == 0) && (racer.heading != 3 && racer.heading != 7 || (128 - tileOffsetX + tileOffsetY + 1) / 2 % 8 == 0)) {
                    racer.jumpStartCell = -1;
                    racer.landingCell = cell;
                } else {
                    racer.cellChangeRefused = true;
                    racer.jumpStartCell = cell;
                }
            }
            // Once jumpStartCell is -1, leaving landingCell ends the jump: jumping, jumpHeight and cellChangeRefused
            // are reset. This check does not look at jumping, so it also runs on racers that are
            // already stopped.
            if (racer.jumpStartCell == -1 && racer.landingCell != cell) {
                racer.landingCell = -1;
                racer.jumping = false;
                racer.jumpHeight = 0;
                racer.cellChangeRefused = false;
            }
        } else if (racer.jumping) {
            racer.speed = 1;
        }
    }
    
    
    /**
     * Turns the car one step by raising its direction index (0..7, wrapping).
     * @param car the car
     */
    public static void turnRight(Racer car)
    {
        // The old direction is saved so that, when spinning is set, the new one goes into drawHeading and heading is
        // put back. heading then stays unchanged by this call.
        byte oldHeading = car.heading;
        car.heading++;
        if (car.heading > 7)
        {
            car.heading = 0;
        }
        // Any turn clears the jumping state: jumpStartCell and landingCell go back to -1, jumpHeight to 0, and cellChangeRefused to false.
        if (car.jumping)
        {
            car.jumpStartCell = -1;
            car.landingCell = -1;
            car.jumping = false;
            car.jumpHeight = 0;
            car.cellChangeRefused = false;
        }
        
        if (car.spinning)
        {
            car.drawHeading = car.heading;
            car.heading = oldHeading;
        }
        else if (car.isPlayer)
        {
            // No bound shift happens on the last segment, where segment == segmentTiles.length - 1.
            if (car.segment != segmentTiles.length - 1)
            {
                // The shift depends on the new direction. 0 and 1 lower scrollLeft and scrollRight by 60, 2 and 3
                // lower scrollTop and scrollBottom by 80, 4 and 5 raise scrollLeft and scrollRight, and 6 and 7 raise scrollTop and scrollBottom.
                switch (car.heading)
                {
                case 0:
                case 1:
                    scrollLeft -= 60;
                    scrollRight -= 60;
                    break;
                case 2:
                case 3:
                    scrollTop -= 80;
                    scrollBottom -= 80;
                    break;
                case 4:
                case 5:
                    scrollLeft += 60;
                    scrollRight += 60;
                    break;
                case 6:
                case 7:
                    scrollTop += 80;
                    scrollBottom += 80;
                    break;
                }
            }
        }
    }

    /**
     * Turns the car one step by lowering its direction index (0..7, wrapping).
     * @param car the car
     */
    public static void turnLeft(Racer car)
    {
        byte oldHeading = car.heading;
        car.heading--;
        if (car.heading < 0)
        {
            car.heading = 7;
        }
        if (car.jumping){
            car.jumpStartCell = -1;
            car.landingCell = -1;
            car.jumping = false;
            car.jumpHeight = 0;
            car.cellChangeRefused = false;
        }
        if (car.spinning)
        {
            car.drawHeading = car.heading;
            car.heading = oldHeading;
        }
        else if (car.isPlayer)
        {
            if (car.segment != segmentTiles.length - 1)
            {
                // The groups here differ from turnRight. 0 and 7 raise scrollLeft and scrollRight, 1 and 2 raise scrollTop and scrollBottom,
                // 3 and 4 lower scrollLeft and scrollRight, and 5 and 6 lower scrollTop and scrollBottom.
                switch (car.heading)
                {
                case 0:
                case 7:
                    scrollLeft += 60;
                    scrollRight += 60;
                    break;
                case 1:
                case 2:
                    scrollTop += 80;
                    scrollBottom += 80;
                    break;
                case 3:
                case 4:
                    scrollLeft -= 60;
                    scrollRight -= 60;
                    break;
                case 5:
                case 6:
                    scrollTop -= 80;
                    scrollBottom -= 80;
                    break;
                }
            }
        }
    }

    /**
     * Moves the car to the next or previous track segment when its position
     * has left the current one, and keeps its direction in line with the segment.
     * @param car the car
     */
    public static void advanceSegment(Racer car)
    {
        // Each segment fills a 128 by 128 cell starting at (segmentOrigins[segment][0] + viewX, segmentOrigins[segment][1] + viewY),
        // checked against the car's x and y. The type picks the exit edge, and leaving by any
        // other edge steps back. Example: with segmentOrigins[segment][1] = 256 and viewY = -40, the cell spans y 216
        // to 343. Type 0 advances at y < 216 and steps back at y > 343.
        switch (segmentTiles[car.segment])
        {
        case 0:
        case 4:
        case 8:
        case 20:
            if (car.y < segmentOrigins[car.segment][1] + viewY)
            {
                // Every advance follows the same order. furthestSegment follows segment only when segment is exactly one
                // past it, so furthestSegment holds the furthest segment reached in sequence, and a jump through
                // links never moves it. The turn table is then rebuilt, hazardCell reset to -1 and balanceSpeed run,
                // and for player only, playerKnockouts counts down but not below 0.
                car.segment++;
                if (car.furthestSegment + 1 == car.segment)
                {
                    car.furthestSegment = car.segment;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
                balanceSpeed(car);
                if (car == player)
                {
                    playerKnockouts--;
                    if (playerKnockouts < 0)
                    {
                        playerKnockouts = 0;
                    }
                }
            }
            else if ((car.y > segmentOrigins[car.segment][1] + viewY + 128 - 1) || (car.x < segmentOrigins[car.segment][0] + viewX) || (car.x > segmentOrigins[car.segment][0] + viewX + 128 - 1))
            {
                // A step back rebuilds the turn table and resets hazardCell only. furthestSegment, balanceSpeed and playerKnockouts are left
                // alone, and segment is floored at 0.
                car.segment--;
                if (car.segment < 0)
                {
                    car.segment = 0;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
            }
            break;
        case 1:
        case 6:
        case 10:
        case 21:
            if (car.y > segmentOrigins[car.segment][1] + viewY + 128 - 1)
            {
                car.segment++;
                if (car.furthestSegment + 1 == car.segment)
                {
                    car.furthestSegment = car.segment;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
                balanceSpeed(car);
                if (car == player)
                {
                    playerKnockouts--;
                    if (playerKnockouts < 0)
                    {
                        playerKnockouts = 0;
                    }
                }
            }
            else if ((car.y < segmentOrigins[car.segment][1] + viewY) || (car.x < segmentOrigins[car.segment][0] + viewX) || (car.x > segmentOrigins[car.segment][0] + viewX + 128 - 1))
            {
                car.segment--;
                if (car.segment < 0)
                {
                    car.segment = 0;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
            }
            break;
        case 2:
        case 5:
        case 7:
        case 22:
            if (car.x < segmentOrigins[car.segment][0] + viewX)
            {
                car.segment++;
                if (car.furthestSegment + 1 == car.segment)
                {
                    car.furthestSegment = car.segment;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
                balanceSpeed(car);
                if (car == player)
                {
                    playerKnockouts--;
                    if (playerKnockouts < 0)
                    {
                        playerKnockouts = 0;
                    }
                }
            }
            else if ((car.x > segmentOrigins[car.segment][0] + viewX + 128 - 1) || (car.y < segmentOrigins[car.segment][1] + viewY) || (car.y > segmentOrigins[car.segment][1] + viewY + 128 - 1))
            {
                car.segment--;
                if (car.segment < 0)
                {
                    car.segment = 0;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
            }
            break;
        case 3:
        case 9:
        case 11:
        case 23:
            if (car.x > segmentOrigins[car.segment][0] + viewX + 128 - 1)
            {
                car.segment++;
                if (car.furthestSegment + 1 == car.segment)
                {
                    car.furthestSegment = car.segment;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
                balanceSpeed(car);
                if (car == player)
                {
                    playerKnockouts--;
                    if (playerKnockouts < 0)
                    {
                        playerKnockouts = 0;
                    }
                }
            }
            else if ((car.x < segmentOrigins[car.segment][0] + viewX) || (car.y < segmentOrigins[car.segment][1] + viewY) || (car.y > segmentOrigins[car.segment][1] + viewY + 128 - 1))
            {
                car.segment--;
                if (car.segment < 0)
                {
                    car.segment = 0;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
            }
            break;
        case 12:
        case 13:
        case 14:
        case 15:
            // Types 12 to 15 have exits on every edge. Depending on the type, an edge either
            // advances, steps back, or jumps to one of the two segments held in links[segment]. A jump
            // only rebuilds the turn table. It leaves hazardCell, furthestSegment and playerKnockouts as they were and does not call balanceSpeed.
            if (car.y < segmentOrigins[car.segment][1] + viewY)
            {
                switch (segmentTiles[car.segment])
                {
                case 12:
                    car.segment++;
                    if (car.furthestSegment + 1 == car.segment)
                    {
                        car.furthestSegment = car.segment;
                    }
                    fillTurnTable(car);
                    car.hazardCell = -1;
                    balanceSpeed(car);
                    if (car == player)
                    {
                        playerKnockouts--;
                        if (playerKnockouts < 0)
                        {
                            playerKnockouts = 0;
                        }
                    }
                    break;
                case 13:
                case 15:
                	// If the segment after links[segment][0] has type 14, a top exit goes to links[segment][0]
                	// and a bottom exit goes to links[segment][1]. Otherwise the two are swapped. Index
                	// links[segment][0] + 1 must lie inside segmentTiles.
                	if (segmentTiles[links[car.segment][0]+1] == 14)
                		{ car.segment = links[car.segment][0]; fillTurnTable(car); }
                     else
                     	{ car.segment = links[car.segment][1]; fillTurnTable(car); }
                     break;
                case 14:
                    car.segment--;
                    if (car.segment < 0)
                    {
                        car.segment = 0;
                    }
                    fillTurnTable(car);
                    car.hazardCell = -1;
                    break;
                }
            }
            else if (car.y > segmentOrigins[car.segment][1] + viewY + 128 - 1)
            {
                switch (segmentTiles[car.segment])
                {
                case 12:
                    car.segment--;
                    if (car.segment < 0)
                    {
                        car.segment = 0;
                    }
                    fillTurnTable(car);
                    car.hazardCell = -1;
                    break;
                case 13:
                case 15:
                	if (segmentTiles[links[car.segment][0]+1] == 14)
                	{ car.segment = links[car.segment][1]; fillTurnTable(car); }
                	else
                	{ car.segment = links[car.segment][0]; fillTurnTable(car); }
                    break;
                case 14:
                    car.segment++;
                    if (car.furthestSegment + 1 == car.segment)
                    {
                        car.furthestSegment = car.segment;
                    }
                    fillTurnTable(car);
                    car.hazardCell = -1;
                    balanceSpeed(car);
                    if (car == player)
                    {
                        playerKnockouts--;
                        if (playerKnockouts < 0)
                        {
                            playerKnockouts = 0;
                        }
                    }
                    break;
                }
            }
            else if (car.x < segmentOrigins[car.segment][0] + viewX)
            {
                switch (segmentTiles[car.segment])
                {
                case 12:
                case 14:
                    // The left and right edges use the same rule, keyed on type 13 instead of 14:
                    // a left exit takes links[segment][0] when that test holds, and a right exit takes
                    // links[segment][1].
                    if (segmentTiles[links[car.segment][0]+1] == 13)
                		{ car.segment = links[car.segment][0]; fillTurnTable(car); }
                     else
                     	{ car.segment = links[car.segment][1]; fillTurnTable(car); }
                	break;
                case 13:
                    car.segment--;
                    if (car.segment < 0)
                    {
                        car.segment = 0;
                    }
                    fillTurnTable(car);
                    car.hazardCell = -1;
                    break;
                case 15:
                    car.segment++;
                    if (car.furthestSegment + 1 == car.segment)
                    {
                        car.furthestSegment = car.segment;
                    }
                    fillTurnTable(car);
                    car.hazardCell = -1;
                    balanceSpeed(car);
                    if (car == player)
                    {
                        playerKnockouts--;
                        if (playerKnockouts < 0)
                        {
                            playerKnockouts = 0;
                        }
                    }
                    break;
                }
            }
            else if (car.x > segmentOrigins[car.segment][0] + viewX + 128 - 1)
            {
                switch (segmentTiles[car.segment])
                {
                case 12:
                case 14:
                	if (segmentTiles[links[car.segment][0]+1] == 13)
                		{ car.segment = links[car.segment][1]; fillTurnTable(car); }
                     else
                     	{ car.segment = links[car.segment][0]; fillTurnTable(car); }
                     break;
                case 13:
                	car.segment++;
                    if (car.furthestSegment + 1 == car.segment)
                    {
                        car.furthestSegment = car.segment;
                    }
                    fillTurnTable(car);
                    car.hazardCell = -1;
                    balanceSpeed(car);
                    if (car == player)
                    {
                        playerKnockouts--;
                        if (playerKnockouts < 0)
                        {
                            playerKnockouts = 0;
                        }
                    }
                    break;
                case 15:
                    car.segment--;
                    if (car.segment < 0)
                    {
                        car.segment = 0;
                    }
                    fillTurnTable(car);
                    car.hazardCell = -1;
                    break;
                }
            }
            break;
        case 16:
            // Types 16 to 19 compare against the bare offsets viewY or viewX, not against segmentOrigins, and they
            // never step back. Types 17 and 19 need strictly more than viewY + 128 or viewX + 128, one
            // further than the +127 used by the other types.
            if (car.y < viewY)
            {
                car.segment++;
                if (car.furthestSegment + 1 == car.segment)
                {
                    car.furthestSegment = car.segment;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
                balanceSpeed(car);
                if (car == player)
                {
                    playerKnockouts--;
                    if (playerKnockouts < 0)
                    {
                        playerKnockouts = 0;
                    }
                }
            }
            break;
        case 17:
            if (car.y > viewY + 128)
            {
                car.segment++;
                if (car.furthestSegment + 1 == car.segment)
                {
                    car.furthestSegment = car.segment;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
                balanceSpeed(car);
                if (car == player)
                {
                    playerKnockouts--;
                    if (playerKnockouts < 0)
                    {
                        playerKnockouts = 0;
                    }
                }
            }
            break;
        case 18:
            if (car.x < viewX)
            {
                car.segment++;
                if (car.furthestSegment + 1 == car.segment)
                {
                    car.furthestSegment = car.segment;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
                balanceSpeed(car);
                if (car == player)
                {
                    playerKnockouts--;
                    if (playerKnockouts < 0)
                    {
                        playerKnockouts = 0;
                    }
                }
            }
            break;
        case 19:
            if (car.x > viewX + 128)
            {
                car.segment++;
                if (car.furthestSegment + 1 == car.segment)
                {
                    car.furthestSegment = car.segment;
                }
                fillTurnTable(car);
                car.hazardCell = -1;
                balanceSpeed(car);
                if (car == player)
                {
                    playerKnockouts--;
                    if (playerKnockouts < 0)
                    {
                        playerKnockouts = 0;
                    }
                }
            }
            break;
        }
        // With knockout == 0 the direction is kept in line with the new segment. Straight types keep
        // three directions around their axis and force any other to one value: for type 0,
        // directions 7, 0 and 1 stay and the rest become 1. Types 4 to 11 work the other way and
        // replace three listed directions: for type 4, directions 4, 5 and 6 become 7.
        if (car.knockout == 0)
        {
            switch (segmentTiles[car.segment])
            {
            case 0:
            case 12:
            case 16:
            case 20:
                if ((car.heading == 0) || (car.heading == 7) || (car.heading == 1))
                {
                    break;
                }
                else
                {
                    car.heading = 1;
                }
                break;
            case 1:
            case 14:
            case 17:
            case 21:
                if ((car.heading == 4) || (car.heading == 5) || (car.heading == 3))
                {
                    break;
                }
                else
                {
                    car.heading = 3;
                }
                break;
            case 2:
            case 15:
            case 18:
            case 22:
                if ((car.heading == 6) || (car.heading == 7) || (car.heading == 5))
                {
                    break;
                }
                else
                {
                    car.heading = 5;
                }

                break;
            case 3:
            case 13:
            case 19:
            case 23:
                if ((car.heading == 2) || (car.heading == 1) || (car.heading == 3))
                {
                    break;
                }
                else
                {
                    car.heading = 3;
                }
                break;
            case 4:
                if ((car.heading == 6) || (car.heading == 4) || (car.heading == 5))
                {
                    car.heading = 7;
                }
                break;
            case 5:
                if ((car.heading == 2) || (car.heading == 0) || (car.heading == 1))
                {
                    car.heading = 7;
                }
                break;
            case 6:
                if ((car.heading == 6) || (car.heading == 0) || (car.heading == 7))
                {
                    car.heading = 5;
                }
                break;
            case 7:
                if ((car.heading == 2) || (car.heading == 4) || (car.heading == 3))
                {
                    car.heading = 5;
                }
                break;
            case 8:
                if ((car.heading == 2) || (car.heading == 4) || (car.heading == 3))
                {
                    car.heading = 1;
                }
                break;
            case 9:
                if ((car.heading == 6) || (car.heading == 0) || (car.heading == 7))
                {
                    car.heading = 1;
                }
                break;
            case 10:
                if ((car.heading == 2) || (car.heading == 0) || (car.heading == 1))
                {
                    car.heading = 3;
                }
                break;
            case 11:
                if ((car.heading == 6) || (car.heading == 4) || (car.heading == 5))
                {
                    car.heading = 3;
                }
                break;
            }
        }
    }

    /**
     * Fills the car's turn table for the type of its current track segment.
     * @param driver the car
     */
    public static void fillTurnTable(Racer driver)
    {
        // Each car owns one row of turnTable, chosen by role. Entries the switch does not write stay -1,
        // and the row needs at least 16 entries because index 15 is written.
        for (int segment = 0; segment < turnTable[driver.role].length; segment++)
        {
            // clear every entry first
            turnTable[driver.role][segment] = -1;
        }

        // Segment types share tables in groups: 0/1, 2/3, 4/5, 6/7, 8/9, 10/11, 12 to 15, 16/21,
        // 17/20, 18/23 and 19/22. Written values lie in 0 to 4.
        switch (segmentTiles[driver.segment])
        {
        case 0:
        case 1:
            turnTable[driver.role][0] = 3;
            turnTable[driver.role][3] = 3;
            turnTable[driver.role][4] = 3;
            turnTable[driver.role][7] = 3;
            turnTable[driver.role][8] = 3;
            turnTable[driver.role][11] = 3;
            turnTable[driver.role][12] = 3;
            turnTable[driver.role][15] = 3;
            break;
        case 2:
        case 3:
            turnTable[driver.role][0] = 1;
            turnTable[driver.role][1] = 1;
            turnTable[driver.role][2] = 1;
            turnTable[driver.role][3] = 1;
            turnTable[driver.role][12] = 1;
            turnTable[driver.role][13] = 1;
            turnTable[driver.role][14] = 1;
            turnTable[driver.role][15] = 1;
            break;
        case 4:
        case 5:
            turnTable[driver.role][0] = 0;
            turnTable[driver.role][3] = 3;
            turnTable[driver.role][7] = 3;
            turnTable[driver.role][11] = 4;
            turnTable[driver.role][12] = 1;
            turnTable[driver.role][13] = 1;
            turnTable[driver.role][14] = 4;
            break;
        case 6:
        case 7:
            turnTable[driver.role][0] = 1;
            turnTable[driver.role][1] = 1;
            turnTable[driver.role][2] = 2;
            turnTable[driver.role][7] = 2;
            turnTable[driver.role][11] = 3;
            turnTable[driver.role][12] = 0;
            turnTable[driver.role][15] = 3;
            break;
        case 8:
        case 9:
            turnTable[driver.role][0] = 3;
            turnTable[driver.role][3] = 0;
            turnTable[driver.role][4] = 3;
            turnTable[driver.role][8] = 2;
            turnTable[driver.role][13] = 2;
            turnTable[driver.role][14] = 1;
            turnTable[driver.role][15] = 1;
            break;
        case 10:
        case 11:
            turnTable[driver.role][1] = 4;
            turnTable[driver.role][2] = 1;
            turnTable[driver.role][3] = 1;
            turnTable[driver.role][4] = 4;
            turnTable[driver.role][8] = 3;
            turnTable[driver.role][12] = 3;
            turnTable[driver.role][15] = 0;
            break;
        case 12:
        case 13:
        case 14:
        case 15:
            turnTable[driver.role][0] = 0;
            turnTable[driver.role][3] = 0;
            turnTable[driver.role][12] = 0;
            turnTable[driver.role][15] = 0;
            break;
        case 16:
        case 21:
            turnTable[driver.role][0] = 3;
            turnTable[driver.role][3] = 3;
            turnTable[driver.role][4] = 3;
            turnTable[driver.role][7] = 3;
            turnTable[driver.role][8] = 2;
            turnTable[driver.role][11] = 4;
            turnTable[driver.role][13] = 2;
            turnTable[driver.role][14] = 4;
            break;
        case 17:
        case 20:
            turnTable[driver.role][1] = 4;
            turnTable[driver.role][2] = 2;
            turnTable[driver.role][4] = 4;
            turnTable[driver.role][7] = 2;
            turnTable[driver.role][8] = 3;
            turnTable[driver.role][11] = 3;
            turnTable[driver.role][12] = 3;
            turnTable[driver.role][15] = 3;
            break;
        case 18:
        case 23:
            turnTable[driver.role][0] = 1;
            turnTable[driver.role][1] = 1;
            turnTable[driver.role][2] = 2;
            turnTable[driver.role][7] = 2;
            turnTable[driver.role][11] = 4;
            turnTable[driver.role][12] = 1;
            turnTable[driver.role][13] = 1;
            turnTable[driver.role][14] = 4;
            break;
        case 19:
        case 22:
            turnTable[driver.role][1] = 4;
            turnTable[driver.role][2] = 1;
            turnTable[driver.role][3] = 1;
            turnTable[driver.role][4] = 4;
            turnTable[driver.role][8] = 2;
            turnTable[driver.role][13] = 2;
            turnTable[driver.role][14] = 1;
            turnTable[driver.role][15] = 1;
            break;
        }
    }

    // Keeps the racer on the track of its segment: turns it at corners and pushes it back off the walls.
    public static void keepOnTrack(Racer racer) {

        // The segment origin is the segmentOrigins entry for racer.segment shifted by viewX and viewY. The same sum is
        // recomputed inside every loop below.
        tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + viewX);
        tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);

        // Integer division by 32 gives the cell. Only values above 3 are reset, to 0. An offset of
        // 70 gives column 2, and 130 gives 4, which becomes 0.
        cellColumn = (byte) (tileOffsetX / 32);
        cellRow = (byte) (tileOffsetY / 32);

        if (cellColumn > 3) {
            cellColumn = 0;
        }
        if (cellRow > 3) {
            cellRow = 0;
        }
        // The row-major cell index runs 0 to 15 when both parts are in 0..3. Row 2, column 1 gives
        // 9.
        cell = (byte) (cellRow * 4 + cellColumn);

        switch (cell) {
            case 0:
                // (tileOffsetX + tileOffsetY) / 2 is the distance from the top-left corner along the diagonal. tileOffsetX = 10
                // and tileOffsetY = 20 give 15, so the racer turns. tileOffsetX = 20 and tileOffsetY = 14 give 17, so it does
                // not. Only segments whose segmentTiles entry is 4 or 5 have this corner.
                if ((tileOffsetX + tileOffsetY) / 2 < 16 && (segmentTiles[racer.segment] == 4 || segmentTiles[racer.segment] == 5)) {
                    // Of the three heading values tested at each corner, the first leaves heading unchanged,
                    // clears state through tickEffect and tickAction and is pushed out. The other two are given a
                    // new heading and may lose a step of speed.
                    if (racer.heading == 7) {
                        // tickEffect runs only when effect is neither 2 nor 12. actionWait is always cleared and tickAction
                        // always called.
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;

                        // Each step moves the racer one pixel along the diagonal. That raises tileOffsetX +
                        // tileOffsetY by 2 and the measured distance by 1, so the loop always ends. It runs
                        // at least once, so the racer moves even if it is already past the line.
                        // From a distance of 10 it takes 7 steps to reach 17, the first value past
                        // 16. The position is recomputed from x and y on every pass because tileOffsetX
                        // and tileOffsetY still hold the values from the start of the call.
                        do {
                            racer.x++;
                            racer.y++;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 16);
                    } else if (racer.heading == 0) {
                        // The penalty applies only when jumping and spinning are both false and either effectTimer
                        // and actionWait are both 0, or action is none of 0, 2, 3, 5 and effect is none of 1, 4, 5.
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            // speed never goes below 0. When speed reaches 0, speedTimer is zeroed instead of
                            // keeping 75.
                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 1;

                        do {
                            racer.x++;
                            racer.y++;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 16);

                        // This happens only for a racer with a set, and never on the last segment
                        // listed in segmentTiles. Both ends of the pair move by 60, keeping their gap of
                        // 120: 260..380 becomes 200..320.
                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft -= 60;
                            scrollRight -= 60;
                        }
                    } else if (racer.heading == 6) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 5;

                        do {
                            racer.x++;
                            racer.y++;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 16);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            // Both ends move by 80, keeping the gap of 160: 160..320 becomes
                            // 80..240.
                            scrollTop -= 80;
                            scrollBottom -= 80;
                        }
                    }
                }
                break;
            case 5:
                // Cell 5 joins the handling of cells 1 and 4 only while (tileOffsetX + tileOffsetY) / 2 is under 48.
                // From 48 on it is left alone.
                if ((tileOffsetX + tileOffsetY) / 2 >= 48) {
                    break;
                }
                // falls through
            case 1:
            case 4:
                // The tile is always read from cell 1 of the segment, whichever of cells 1, 4 or 5
                // the racer is in.
                if (turnTable[racer.role][1] == 4) {
                    if (racer.heading == 7) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;

                        do {
                            racer.x++;
                            racer.y++;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 48);
                    } else if (racer.heading == 0) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 1;

                        do {
                            racer.x++;
                            racer.y++;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 48);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft -= 60;
                            scrollRight -= 60;
                        }
                    } else if (racer.heading == 6) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 5;

                        do {
                            racer.x++;
                            racer.y++;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 48);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop -= 80;
                            scrollBottom -= 80;
                        }
                    }

                    // spinning is cleared before the snap so the reset below runs once per hit. segmentTiles for
                    // the segment decides which coordinate is snapped and whether turnRight or turnLeft runs.
                    if (racer.spinning) {
                        racer.spinning = false;
                        if (segmentTiles[racer.segment] == 11) {
                            // Written as +=, but the net effect sets y to the origin y plus viewY
                            // plus 48, the middle of cell row 1. With origin y 200 and viewY 0, y
                            // ends at 248.
                            racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                            turnRight(racer);
                        } else {
                            // This sets x to the origin x plus viewX plus 48, the middle of cell
                            // column 1.
                            racer.x += viewX + segmentOrigins[racer.segment][0] + 32 + 16 - racer.x;
                            turnLeft(racer);
                        }

                        racer.drawHeading = -1;
                        racer.spinTimer = -1;

                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;
                    }
                }
                break;
            case 6:
                // 128 - tileOffsetX mirrors the column across the four 32 px cells, so this measures from
                // the top-right corner. Cell 6 joins cells 2 and 7 only while that distance is
                // under 48.
                if ((128 - tileOffsetX + tileOffsetY) / 2 >= 48) {
                    break;
                }
                // falls through
            case 2:
            case 7:
                // The tile is always read from cell 2, whichever of cells 2, 6 or 7 the racer is
                // in.
                if (turnTable[racer.role][2] == 2) {
                    if (racer.heading == 1) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;

                        // Here each step moves left and down, which still raises the mirrored
                        // distance by 1.
                        do {
                            racer.x--;
                            racer.y++;
                        } while ((128 - (racer.x - (segmentOrigins[racer.segment][0] + viewX)) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 48);
                    } else if (racer.heading == 0) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 7;

                        do {
                            racer.x--;
                            racer.y++;
                        } while ((128 - (racer.x - (segmentOrigins[racer.segment][0] + viewX)) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 48);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft += 60;
                            scrollRight += 60;
                        }
                    } else if (racer.heading == 2) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 3;

                        do {
                            racer.x--;
                            racer.y++;
                        } while ((128 - (racer.x - (segmentOrigins[racer.segment][0] + viewX)) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 48);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop -= 80;
                            scrollBottom -= 80;
                        }
                    }

                    if (racer.spinning) {
                        racer.spinning = false;
                        if (segmentTiles[racer.segment] == 7) {
                            racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;
                            turnLeft(racer);
                        } else {
                            // 64 + 16 puts x at the middle of cell column 2, origin x plus viewX
                            // plus 80.
                            racer.x += viewX + segmentOrigins[racer.segment][0] + 64 + 16 - racer.x;
                            turnRight(racer);
                        }

                        racer.drawHeading = -1;
                        racer.spinTimer = -1;

                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;
                    }
                }
                break;
            case 3:
                // The mirrored distance from the top-right corner must be under 16. Only segments
                // whose segmentTiles entry is 8 or 9 have this corner.
                if ((128 - tileOffsetX + tileOffsetY) / 2 < 16 && (segmentTiles[racer.segment] == 8 || segmentTiles[racer.segment] == 9)) {
                    if (racer.heading == 1) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;

                        do {
                            racer.x--;
                            racer.y++;
                        } while ((128 - (racer.x - (segmentOrigins[racer.segment][0] + viewX)) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 16);
                    } else if (racer.heading == 0) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 7;

                        do {
                            racer.x--;
                            racer.y++;
                        } while ((128 - (racer.x - (segmentOrigins[racer.segment][0] + viewX)) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 16);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft += 60;
                            scrollRight += 60;
                        }
                    } else if (racer.heading == 2) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 3;

                        do {
                            racer.x--;
                            racer.y++;
                        } while ((128 - (racer.x - (segmentOrigins[racer.segment][0] + viewX)) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 16);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop -= 80;
                            scrollBottom -= 80;
                        }
                    }
                }
                break;
            case 9:
                // tileOffsetX + 128 - tileOffsetY mirrors the row, so this measures from the bottom-left corner. Cell
                // 9 joins cells 8 and 13 only while that distance is under 48.
                if ((tileOffsetX + 128 - tileOffsetY) / 2 >= 48) {
                    break;
                }
                // falls through
            case 8:
            case 13:
                // The tile is always read from cell 8, whichever of cells 8, 9 or 13 the racer is
                // in.
                if (turnTable[racer.role][8] == 2) {
                    if (racer.heading == 5) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;

                        do {
                            racer.x++;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + 128 - (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 48);
                    } else if (racer.heading == 4) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 3;

                        do {
                            racer.x++;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + 128 - (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 48);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft -= 60;
                            scrollRight -= 60;
                        }
                    } else if (racer.heading == 6) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 7;

                        do {
                            racer.x++;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + 128 - (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 48);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop += 80;
                            scrollBottom += 80;
                        }
                    }

                    if (racer.spinning) {
                        racer.spinning = false;
                        if (segmentTiles[racer.segment] == 9) {
                            // This sets y to the middle of cell row 2, origin y plus viewY plus 80.
                            racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                            turnLeft(racer);
                        } else {
                            racer.x += viewX + segmentOrigins[racer.segment][0] + 32 + 16 - racer.x;
                            turnRight(racer);
                        }

                        racer.drawHeading = -1;
                        racer.spinTimer = -1;

                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;
                    }
                }
                break;
            case 10:
                // Here the band sits at the far end. Cell 10 joins cells 11 and 14 only when (tileOffsetX +
                // tileOffsetY) / 2 is above 80.
                if ((tileOffsetX + tileOffsetY) / 2 <= 80) {
                    break;
                }
                // falls through
            case 11:
            case 14:
                // The tile is always read from cell 11, whichever of cells 10, 11 or 14 the racer
                // is in.
                if (turnTable[racer.role][11] == 4) {
                    if (racer.heading == 3) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;

                        // The racer steps back up and left until the distance drops under 80. Each
                        // step lowers it by 1.
                        do {
                            racer.x--;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 >= 80);
                    } else if (racer.heading == 4) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 5;

                        do {
                            racer.x--;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 >= 80);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft += 60;
                            scrollRight += 60;
                        }
                    } else if (racer.heading == 2) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 1;

                        do {
                            racer.x--;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 >= 80);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop += 80;
                            scrollBottom += 80;
                        }
                    }

                    if (racer.spinning) {
                        racer.spinning = false;
                        if (segmentTiles[racer.segment] == 5) {
                            racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;
                            turnRight(racer);
                        } else {
                            racer.x += viewX + segmentOrigins[racer.segment][0] + 64 + 16 - racer.x;
                            turnLeft(racer);
                        }

                        racer.drawHeading = -1;
                        racer.spinTimer = -1;

                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;
                    }
                }
                break;
            case 12:
                // The mirrored distance from the bottom-left corner must be under 16. Only
                // segments whose segmentTiles entry is 6 or 7 have this corner.
                if ((tileOffsetX + 128 - tileOffsetY) / 2 < 16 && (segmentTiles[racer.segment] == 6 || segmentTiles[racer.segment] == 7)) {
                    if (racer.heading == 5) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;

                        do {
                            racer.x++;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + 128 - (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 16);
                    } else if (racer.heading == 4) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 3;

                        do {
                            racer.x++;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + 128 - (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 16);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft -= 60;
                            scrollRight -= 60;
                        }
                    } else if (racer.heading == 6) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 7;

                        do {
                            racer.x++;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + 128 - (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 <= 16);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop += 80;
                            scrollBottom += 80;
                        }
                    }
                }
                break;
            case 15:
                // The distance from the bottom-right corner is taken as (tileOffsetX + tileOffsetY) / 2 above 112.
                // Only segments whose segmentTiles entry is 10 or 11 have this corner.
                if ((tileOffsetX + tileOffsetY) / 2 > 112 && (segmentTiles[racer.segment] == 10 || segmentTiles[racer.segment] == 11)) {
                    if (racer.heading == 3) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;

                        // The racer steps up and left until the distance drops under 112.
                        do {
                            racer.x--;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 >= 112);
                    } else if (racer.heading == 4) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 5;

                        do {
                            racer.x--;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 >= 112);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft += 60;
                            scrollRight += 60;
                        }
                    } else if (racer.heading == 2) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 1;

                        do {
                            racer.x--;
                            racer.y--;
                        } while ((racer.x - (segmentOrigins[racer.segment][0] + viewX) + (racer.y - (segmentOrigins[racer.segment][1] + viewY))) / 2 >= 112);

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop += 80;
                            scrollBottom += 80;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // wall tiles of the segment: 1 = horizontal wall, 3 = vertical wall
        switch (turnTable[racer.role][cell]) {
            // This switch still uses cell, tileOffsetX and tileOffsetY as computed at the top of the call. If a corner
            // branch above has already moved the racer, the wall push here is worked from the old
            // offsets.
            case 1:
                // Cells 0 to 3 form the top row. Any other cell holding tile 1 is handled as the
                // bottom wall.
                if (cell >= 0 && cell <= 3) {
                    if (racer.heading == 0) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;
                    } else if (racer.heading == 1) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 2;

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop -= 80;
                            scrollBottom -= 80;
                        }
                    } else if (racer.heading == 7) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 6;

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop -= 80;
                            scrollBottom -= 80;
                        }
                    }

                    // This leaves the y offset at exactly 32, the first pixel of cell row 1, as
                    // long as y has not moved since tileOffsetY was taken. With tileOffsetY = 10, y grows by 22.
                    racer.y += 32 - tileOffsetY;

                    if (racer.spinning) {
                        racer.spinning = false;

                        // This snaps y to the middle of cell row 1 as in the corner handling.
                        // Only segmentTiles values 11 and 7 then call turnRight or turnLeft, each twice. Other segment
                        // types are snapped without either call.
                        racer.y += viewY + segmentOrigins[racer.segment][1] + 32 + 16 - racer.y;

                        if (segmentTiles[racer.segment] == 11) {
                            turnRight(racer);
                            turnRight(racer);
                        } else if (segmentTiles[racer.segment] == 7) {
                            turnLeft(racer);
                            turnLeft(racer);
                        }

                        racer.drawHeading = -1;
                        racer.spinTimer = -1;
                    }
                } else {
                    if (racer.heading == 4) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;
                    } else if (racer.heading == 3) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 2;

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop += 80;
                            scrollBottom += 80;
                        }
                    } else if (racer.heading == 5) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 6;

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollTop += 80;
                            scrollBottom += 80;
                        }
                    }

                    // This leaves the y offset at 95, the last pixel of cell row 2. With tileOffsetY = 110,
                    // y drops by 15. The +1 is what keeps the racer out of row 3.
                    racer.y -= tileOffsetY - 96 + 1;

                    if (racer.spinning) {
                        racer.spinning = false;

                        // This snaps y to the middle of cell row 2. Only segmentTiles values 5 and 9 call
                        // turnRight or turnLeft twice.
                        racer.y += viewY + segmentOrigins[racer.segment][1] + 64 + 16 - racer.y;

                        if (segmentTiles[racer.segment] == 5) {
                            turnRight(racer);
                            turnRight(racer);
                        } else if (segmentTiles[racer.segment] == 9) {
                            turnLeft(racer);
                            turnLeft(racer);
                        }

                        racer.drawHeading = -1;
                        racer.spinTimer = -1;
                    }
                }
                break;
            case 3:
                // Cells 0, 4, 8 and 12 form the left column. Any other cell holding tile 3 is
                // handled as the right wall.
                if (cell == 0 || cell == 4 || cell == 8 || cell == 12) {
                    if (racer.heading == 6) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;
                    } else if (racer.heading == 7) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 0;

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft -= 60;
                            scrollRight -= 60;
                        }
                    } else if (racer.heading == 5) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 4;

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft -= 60;
                            scrollRight -= 60;
                        }
                    }

                    // This leaves the x offset at exactly 32, the first pixel of cell column 1.
                    // With tileOffsetX = 5, x grows by 27.
                    racer.x += 32 - tileOffsetX;

                    if (racer.spinning) {
                        racer.spinning = false;

                        // This snaps x to the middle of cell column 1. Only segmentTiles values 8 and 10
                        // call turnRight or turnLeft twice.
                        racer.x += viewX + segmentOrigins[racer.segment][0] + 32 + 16 - racer.x;

                        if (segmentTiles[racer.segment] == 8) {
                            turnRight(racer);
                            turnRight(racer);
                        } else if (segmentTiles[racer.segment] == 10) {
                            turnLeft(racer);
                            turnLeft(racer);
                        }

                        racer.drawHeading = -1;
                        racer.spinTimer = -1;
                    }
                } else {
                    if (racer.heading == 2) {
                        if (racer.effect != 2 && racer.effect != 12) {
                            racer.effectTimer = 0;
                            tickEffect(racer);
                        }
                        racer.actionWait = 0;
                        tickAction(racer);
                        racer.jumping = false;
                        racer.speedTimer = 0;
                        racer.speed = 0;
                        racer.knockout = 12;
                        racer.jumpHeight = 0;
                        racer.drawHeading = -1;
                    } else if (racer.heading == 1) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 0;

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft += 60;
                            scrollRight += 60;
                        }
                    } else if (racer.heading == 3) {
                        if (!racer.jumping && (racer.effectTimer == 0 && racer.actionWait == 0
                                || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 1 && racer.effect != 5)
                                && !racer.spinning) {
                            racer.speedTimer = 75;

                            racer.speed--;
                            if (racer.speed <= 0) {
                                racer.speed = 0;
                                racer.speedTimer = 0;
                            }
                        }

                        racer.heading = 4;

                        if (racer.isPlayer && racer.segment != segmentTiles.length - 1) {
                            scrollLeft += 60;
                            scrollRight += 60;
                        }
                    }

                    // This leaves the x offset at 95, the last pixel of cell column 2. With tileOffsetX =
                    // 100, x drops by 5.
                    racer.x -= tileOffsetX - 96 + 1;

                    if (racer.spinning) {
                        racer.spinning = false;

                        // This snaps x to the middle of cell column 2. Only segmentTiles values 6 and 4
                        // call turnRight or turnLeft twice.
                        racer.x += viewX + segmentOrigins[racer.segment][0] + 64 + 16 - racer.x;

                        if (segmentTiles[racer.segment] == 6) {
                            turnRight(racer);
                            turnRight(racer);
                        } else if (segmentTiles[racer.segment] == 4) {
                            turnLeft(racer);
                            turnLeft(racer);
                        }
                        racer.drawHeading = -1;
                        racer.spinTimer = -1;
                    }
                }
                break;
            default:
                break;
        }
    }

	// ================================================================== //
	//  handleCell  –  handles the object in the sub-cell the racer stands on      //
	// ================================================================== //
	public static void handleCell(Racer racer) {
		if (racer.action == 3) {
			return;
		}

		// --- Racer position relative to the origin of its cell ---
		tileOffsetX  = racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX);
		tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);

		// Convert pixel offset to 4×4 cell sub-tile index (32 px each)
		cellColumn = (byte) (tileOffsetX / 32);
		// Sub-tiles are 32 px, so a cell spans 128 px; an offset of 70 gives column 2. Division
		// truncates toward zero, so offsets from -31 to -1 also give 0.
		cellRow = (byte) (tileOffsetY / 32);

		// Clamp out-of-range values
		if (cellColumn > 3) cellColumn = 0;
		// Only values above 3 are reset, and to 0 rather than 3.
		if (cellRow > 3) cellRow = 0;

		// Row-major index from 0 to 15; row 1, column 2 gives 6. cell % 4 and cell / 4 recover the
		// column and row below.
		cell = (byte) (cellRow * 4 + cellColumn);

		// --- Cell types 12-15 also check the linked cell's layer ---
		int sIdx = racer.segment;
		// A non-negative link in links selects layer link + 1. Otherwise sIdx stays racer.segment, and the
		// linked check at the end re-reads the main layer.
		if (segmentTiles[racer.segment] >= 12 && segmentTiles[racer.segment] <= 15 && links[racer.segment][0] >= 0) {
			sIdx = links[racer.segment][0] + 1;
		}

		// Racers with jumping set or a non-zero knockout skip all sub-cell objects.
		if (!racer.jumping && racer.knockout == 0 && (pickups[racer.segment][cell] > -1 || pickups[sIdx][cell] > -1)) {
			// Codes pair up under /2: 2-3 reach case 1, 6-7 case 3, 8-9 case 4, 10-11 case 5, and
			// 12 and above the default branch. Java division truncates, so -1 / 2 is 0: an empty
			// main layer with an occupied linked layer enters case 0, and case -1 takes only -2
			// and -3.
			switch (pickups[racer.segment][cell] / 2) {

			// -------------------------------------------------------- //
			case -1:
				break;

			// -------------------------------------------------------- //
			case 0:
				if ((racer.effectTimer != 0 || racer.actionWait != 0)
						&& (racer.action == 5 || racer.effect == 4 || racer.action == 0
						    || racer.action == 3 || racer.action == 2
						    || racer.effect == 1 || racer.effect == 5)) {
					break;
				}
				racer.speed = 1;
				break;

			// -------------------------------------------------------- //
			case 1: {
				// Queue an effect at the sub-cell
				newEffect    = new int[5];
				// Effect record: type 0, the sub-cell's top-left x and y, then 12 and -1. Every
				// branch that clears a sub-cell queues this same layout.
				newEffect[0] = 0;
				newEffect[1] = segmentOrigins[racer.segment][0] + cell % 4 * 32;
				newEffect[2] = segmentOrigins[racer.segment][1] + cell / 4 * 32;
				newEffect[3] = 12;
				newEffect[4] = -1;
				effects.addElement(newEffect);

				// Actions 0 and 2, or a racer with both effect and action at -1, apply at once. Any other
				// action is left in the sub-cell.
				byte action = (byte) random(0, 5);
				if ((racer.effect == -1 && racer.action == -1) || action == 0 || action == 2) {
					startEffect(racer, action);
					// Clear the sub-cell
					pickups[racer.segment][cell] = -1;
					if (racer.action != -1) {
						racer.actionWait = 0;
						tickAction(racer);
					}
				} else {
					// The deferred action is stored as 12 plus its value. A later pass reads it in
					// the default branch as the code minus 12.
					pickups[racer.segment][cell] = (byte)(12 + action);
					// Play sound if on screen
					if (racer.x > -16 && racer.x < 656
							&& racer.y > -16 && racer.y < 336) {
						sound.play(5);
					}
				}
				break;
			}

			// -------------------------------------------------------- //
			case 2:
				racer.spinning = true;
				racer.spinTimer = 5 * racer.speed;
				break;

			// -------------------------------------------------------- //
			case 4:
				// Thresholds chain by fall-through. Codes 8-9 clear with armour of 2 or more and 6-7
				// need 3. Anything lower drops into case 5, where an armour below 4 knocks the racer
				// out.
				if (racer.armour >= 2) {
					if (racer.x > -16 && racer.x < 656
							&& racer.y > -16 && racer.y < 336) {
						sound.play(4);
					}
					pickups[racer.segment][cell] = -1;

					newEffect    = new int[5];
					newEffect[0] = 0;
					newEffect[1] = segmentOrigins[racer.segment][0] + cell % 4 * 32;
					newEffect[2] = segmentOrigins[racer.segment][1] + cell / 4 * 32;
					newEffect[3] = 12;
					newEffect[4] = -1;
					effects.addElement(newEffect);
					break;
				}
				// falls through

			// -------------------------------------------------------- //
			case 3:
				if (racer.armour >= 3) {
					if (racer.x > -16 && racer.x < 656
							&& racer.y > -16 && racer.y < 336) {
						sound.play(4);
					}
					pickups[racer.segment][cell] = -1;
					newEffect    = new int[5];
					newEffect[0] = 0;
					newEffect[1] = segmentOrigins[racer.segment][0] + cell % 4 * 32;
					newEffect[2] = segmentOrigins[racer.segment][1] + cell / 4 * 32;
					newEffect[3] = 12;
					newEffect[4] = -1;
					effects.addElement(newEffect);
					break;
				}
				// falls through

			// -------------------------------------------------------- //
			case 5:
				// Setting knockout to 12 stops both this method and collide() from acting on the racer until
				// knockout is 0 again.
				if (racer.armour < 4) {
					if (racer.effect != 2 && racer.effect != 12) {
						racer.effectTimer = 0;
						tickEffect(racer);
					}
					racer.actionWait = 0;
					tickAction(racer);
					racer.jumping = false;
					racer.speedTimer = 0;
					racer.speed   = 0;
					racer.knockout = 12;
					racer.jumpHeight = 0;
					racer.drawHeading   = -1;

					// playerKnockouts counts knockouts of player only.
					if (racer == player) playerKnockouts++;

					if (racer.x > -16 && racer.x < 656
							&& racer.y > -16 && racer.y < 336) {
						sound.play(4);
					}
					newEffect    = new int[5];
					newEffect[0] = 0;
					newEffect[1] = segmentOrigins[racer.segment][0] + cell % 4 * 32;
					newEffect[2] = segmentOrigins[racer.segment][1] + cell / 4 * 32;
					newEffect[3] = 12;
					newEffect[4] = -1;
					effects.addElement(newEffect);

					// Step direction taken from racer.heading
					int dx = 0;
					int dy = 0;
					// Directions run clockwise from up in 45-degree steps: 0 up, 2 right, 4 down,
					// 6 left, odd values diagonal.
					switch (racer.heading) {
					case 0:  dy = -1; break;
					case 1:  dx = 1;  dy = -1; break;
					case 2:  dx = 1;  break;
					case 3:  dx = 1;  dy = 1;  break;
					case 4:  dy = 1;  break;
					case 5:  dx = -1; dy = 1;  break;
					case 6:  dx = -1; break;
					case 7:  dx = -1; dy = -1; break;
					default: break;
					}

					// Move the racer out of the sub-cell; diagonal moves turn
					// onto one axis depending on the cell type
					while (true) {
						// One pixel per step. A straight move stops just past the sub-cell's far
						// edge, e.g. moving down from row 1 stops once the offset exceeds 64. A
						// diagonal move continues only while inside the sub-cell box.
						racer.x += dx;
						racer.y += dy;
						if (dx == 0 && dy == 1 && racer.y - (segmentOrigins[racer.segment][1] + viewY) > 32 + 32 * (cell / 4)
								|| dx == -1 && dy == 0 && racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) < 32 * (cell % 4)
								|| dx == 0 && dy == -1 && racer.y - (segmentOrigins[racer.segment][1] + viewY) < 32 * (cell / 4)
								|| dx == 1 && dy == 0 && racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) > 32 + 32 * (cell % 4)) {
							break;
						}
						// Near the outer edge, within 16 px, in the listed cell types and half of
						// the cell, one axis is dropped after turnRight(racer) or turnLeft(racer). The loop then runs as
						// a straight move until the exit test above.
						if (dx == -1 && dy == 1) {
							if ((segmentTiles[racer.segment] == 2 || segmentTiles[racer.segment] == 15 || segmentTiles[racer.segment] == 8) && cell / 4 >= 2
									&& racer.y - (segmentOrigins[racer.segment][1] + viewY) >= 32 + 32 * (cell / 4) - 16) {
								turnRight(racer);
								dy = 0;
								racer.snapPending = false;
								continue;
							}
							if ((segmentTiles[racer.segment] == 1 || segmentTiles[racer.segment] == 14 || segmentTiles[racer.segment] == 9) && cell % 4 < 2
									&& racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) <= 32 * (cell % 4) + 16) {
								turnLeft(racer);
								dx = 0;
								racer.snapPending = false;
								continue;
							}
							if (racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) >= 32 * (cell % 4)
									&& racer.y - (segmentOrigins[racer.segment][1] + viewY) <= 32 + 32 * (cell / 4)) {
								continue;
							}
						} else if (dx == -1 && dy == -1) {
							if ((segmentTiles[racer.segment] == 2 || segmentTiles[racer.segment] == 15 || segmentTiles[racer.segment] == 10) && cell / 4 < 2
									&& racer.y - (segmentOrigins[racer.segment][1] + viewY) <= 32 * (cell / 4) + 16) {
								turnLeft(racer);
								dy = 0;
								racer.snapPending = false;
								continue;
							}
							if ((segmentTiles[racer.segment] == 0 || segmentTiles[racer.segment] == 12 || segmentTiles[racer.segment] == 11) && cell % 4 < 2
									&& racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) <= 32 * (cell % 4) + 16) {
								turnRight(racer);
								dx = 0;
								racer.snapPending = false;
								continue;
							}
							if (racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) >= 32 * (cell % 4)
									&& racer.y - (segmentOrigins[racer.segment][1] + viewY) >= 32 * (cell / 4)) {
								continue;
							}
						} else if (dx == 1 && dy == -1) {
							if ((segmentTiles[racer.segment] == 3 || segmentTiles[racer.segment] == 13 || segmentTiles[racer.segment] == 6) && cell / 4 < 2
									&& racer.y - (segmentOrigins[racer.segment][1] + viewY) <= 32 * (cell / 4) + 16) {
								turnRight(racer);
								dy = 0;
								racer.snapPending = false;
								continue;
							}
							if ((segmentTiles[racer.segment] == 0 || segmentTiles[racer.segment] == 12 || segmentTiles[racer.segment] == 7) && cell % 4 >= 2
									&& racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) >= 32 + 32 * (cell % 4) - 16) {
								turnLeft(racer);
								dx = 0;
								racer.snapPending = false;
								continue;
							}
							if (racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) <= 32 + 32 * (cell % 4)
									&& racer.y - (segmentOrigins[racer.segment][1] + viewY) >= 32 * (cell / 4)) {
								continue;
							}
						} else {
							if (dx != 1 || dy != 1) {
								continue;
							}
							if ((segmentTiles[racer.segment] == 3 || segmentTiles[racer.segment] == 13 || segmentTiles[racer.segment] == 4) && cell / 4 >= 2
									&& racer.y - (segmentOrigins[racer.segment][1] + viewY) >= 32 + 32 * (cell / 4) - 16) {
								turnLeft(racer);
								dy = 0;
								racer.snapPending = false;
								continue;
							}
							if ((segmentTiles[racer.segment] == 1 || segmentTiles[racer.segment] == 14 || segmentTiles[racer.segment] == 5) && cell % 4 >= 2
									&& racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) >= 32 + 32 * (cell % 4) - 16) {
								turnRight(racer);
								dx = 0;
								racer.snapPending = false;
								continue;
							}
							if (racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX) <= 32 + 32 * (cell % 4)
									&& racer.y - (segmentOrigins[racer.segment][1] + viewY) <= 32 + 32 * (cell / 4)) {
								continue;
							}
						}
						break;
					}
					advanceSegment(racer);
				} else {
					if (racer.x > -16 && racer.x < 656
							&& racer.y > -16 && racer.y < 336) {
						sound.play(4);
					}
					pickups[racer.segment][cell] = -1;
					newEffect    = new int[5];
					newEffect[0] = 0;
					newEffect[1] = segmentOrigins[racer.segment][0] + cell % 4 * 32;
					newEffect[2] = segmentOrigins[racer.segment][1] + cell / 4 * 32;
					newEffect[3] = 12;
					newEffect[4] = -1;
					effects.addElement(newEffect);
				}
				break;

			// -------------------------------------------------------- //
			default:
				// Codes 23 and up resolve only when racer.hazardCell differs from this sub-cell index. Their
				// action is the code minus 23, with 1 mapped to 11 and 4 to 12.
				if (pickups[racer.segment][cell] >= 23) {
					if (racer.hazardCell != cell) {
						byte action = (byte)(pickups[racer.segment][cell] - 12 - 11);
						switch (action) {
						case 1:  action = 11; break;
						case 4:  action = 12; break;
						default: break;
						}
						startEffect(racer, action);
						pickups[racer.segment][cell] = -1;
						if (racer.action != -1) {
							racer.actionWait = 0;
							tickAction(racer);
						}
					}
				} else {
					byte action = (byte)(pickups[racer.segment][cell] - 12);
					if ((racer.effect == -1 && racer.action == -1) || action == 0 || action == 2) {
						startEffect(racer, action);
						pickups[racer.segment][cell] = -1;
						if (racer.action != -1) {
							racer.actionWait = 0;
							tickAction(racer);
						}
					}
				}
				break;
			}

			// -------------------------------------------------------- //
			//  Linked cell layer for cell types 12-15                    //
			// -------------------------------------------------------- //
			if (segmentTiles[racer.segment] >= 12 && segmentTiles[racer.segment] <= 15) {
				if (pickups[sIdx][cell] >= 23 && racer.hazardCell != cell) {
					byte effect = (byte)(pickups[sIdx][cell] - 12 - 11);
					switch (effect) {
					case 1:  effect = 11; break;
					case 4:  effect = 12; break;
					default: break;
					}
					startEffect(racer, effect);
					pickups[sIdx][cell] = -1;
					if (racer.action != -1) {
						racer.actionWait = 0;
						tickAction(racer);
					}
				}
			}
		}
	}

	// ================================================================== //
	//  collide  –  racer-to-racer collisions                                   //
	// ================================================================== //
	public static void collide(Racer racer, int fromIdx) {
		// No collision handling on the last cell
		if (racer.segment == segmentTiles.length - 1) {
			return;
		}

		for (int idx = fromIdx; idx < opponentCount; idx++) {
			// The overlap tests below shrink each 32 px box by 4 px per side to 24 px. Because
			// both widths are equal, the tests reduce to centres at most 24 px apart on each axis:
			// x of 100 and 124 overlap, 100 and 125 do not.
			if (racer.knockout != 0 || opponents[idx].knockout != 0 || racer.action == 3 || opponents[idx].action == 3) {
				continue;
			}

			// Overlap test with a 4-pixel inset
			if (!((racer.x - 16 + 4 >= opponents[idx].x - 16 + 4
					&& racer.x - 16 + 4 <= opponents[idx].x + 16 - 4)
					|| (racer.x + 16 - 4 >= opponents[idx].x - 16 + 4
					&& racer.x + 16 - 4 <= opponents[idx].x + 16 - 4))) {
				continue;
			}
			if (!((racer.y - 16 + 4 >= opponents[idx].y - 16 + 4
					&& racer.y - 16 + 4 <= opponents[idx].y + 16 - 4)
					|| (racer.y + 16 - 4 >= opponents[idx].y - 16 + 4
					&& racer.y + 16 - 4 <= opponents[idx].y + 16 - 4))) {
				continue;
			}

			// Determine penalised racer
			Racer victim    = null;
			boolean skip = false;

			// If both racers qualify here, skip is set and no one is penalised, though the push
			// below still runs.
			if (racer.action == 0 || racer.action == 2 || racer.action == 5
					|| racer.effect == 1 || racer.effect == 4 || racer.effect == 5
					|| opponents[idx].effect == 11) {
				victim = opponents[idx];
			}
			if (opponents[idx].action == 0 || opponents[idx].action == 2 || opponents[idx].action == 5
					|| opponents[idx].effect == 1 || opponents[idx].effect == 4 || opponents[idx].effect == 5
					|| racer.effect == 11) {
				if (victim != null) skip = true;
				else                victim = racer;
			}

			// Push both racers apart, depending on which has the lower position
			if (racer.position < opponents[idx].position) {
				// A lower-position racer with speed of 0 goes through steerToLane() and becomes the victim, replacing
				// any earlier choice, but a set skip still blocks the penalty. Equal position values push
				// neither racer.
				if (racer.speed == 0) {
					steerToLane(racer);
					victim = racer;
				}
				// The lower-position racer is stepped 5 times with speed at 1, and the other 5 times with speed
				// at -3 and pushedBack set. Both speed values are restored afterwards.
				byte savedA = racer.speed;
				racer.speed = 1;
				for (int k = 0; k < 5; k++) move(racer);
				racer.speed = savedA;
				byte savedB = opponents[idx].speed;
				opponents[idx].speed = -3;
				for (int k = 0; k < 5; k++) move(opponents[idx]);
				opponents[idx].pushedBack = true;
				opponents[idx].speed   = savedB;
				if (opponents[idx].action != 0 && opponents[idx].action != 2 && opponents[idx].action != 5
						&& opponents[idx].action != 3 && opponents[idx].effect != 1
						&& opponents[idx].effect != 4 && opponents[idx].effect != 5) {
					// After the restore, speed drops by 1 unless it was 1 or the racer is in one of
					// the listed action or effect states.
					opponents[idx].speed -= savedB == 1 ? 0 : 1;
				}
			} else if (racer.position > opponents[idx].position) {
				if (opponents[idx].speed == 0) {
					steerToLane(opponents[idx]);
					victim = opponents[idx];
				}
				byte savedB = opponents[idx].speed;
				opponents[idx].speed = 1;
				for (int k = 0; k < 5; k++) move(opponents[idx]);
				opponents[idx].speed = savedB;
				byte savedA = racer.speed;
				racer.speed = -3;
				for (int k = 0; k < 5; k++) move(racer);
				racer.pushedBack = true;
				racer.speed   = savedA;
				if (racer.action != 0 && racer.action != 2 && racer.action != 5
						&& racer.action != 3 && racer.effect != 1 && racer.effect != 4 && racer.effect != 5) {
					racer.speed -= savedA == 1 ? 0 : 1;
				}
			}

			// Apply penalty to victim
			if (victim != null && !skip) {
				// This is the same knockout as sub-cell codes 10-11 in handleCell(), but with sound 3 and
				// no playerKnockouts count.
				if (victim.effect != 2 && victim.effect != 12) {
					victim.effectTimer = 0;
					tickEffect(victim);
				}
				victim.actionWait = 0;
				tickAction(victim);
				victim.jumping = false;
				victim.speedTimer = 0;
				victim.speed   = 0;
				victim.knockout = 12;
				victim.jumpHeight = 0;
				victim.drawHeading   = -1;

				if (victim.x > -16 && victim.x < 656
						&& victim.y > -16 && victim.y < 336) {
					sound.play(3);
				}
			}
		}
	}

   public static void startEffect(Racer racer, byte effect) {
      if(racer == player) {
         effectBlink = 4;
      }

      byte modifier = 0;
      racer.effect = effect;
      switch(effect) {
      case 0:
         // sound.play is only called while racer lies inside the box from -16 to 656 by -16 to 336.
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(16);
         }

         racer.speed = 1;
         racer.effectTimer = 20;
         break;
      case 1:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(17);
         }

         racer.speed = 4;
         racer.effectTimer = 40;
         racer.speedTimer = 40;
         newEffect = new int[5];
         newEffect[0] = 1;
         newEffect[1] = 0;
         newEffect[2] = 0;
         newEffect[3] = 40;
         newEffect[4] = racer.owner;
         effects.addElement(newEffect);
         break;
      case 2:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(18);
         }

         modifier = 1;
      // Case 2 falls through here with modifier = 1, so only case 12 makes the call with 4.
      case 12:
         if(modifier == 0 && racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(4);
         }

         if(racer.effect != 2 && racer.effect != 12) {
            racer.effectTimer = 0;
            tickEffect(racer);
         }

         racer.actionWait = 0;
         tickAction(racer);
         racer.jumping = false;
         racer.speedTimer = 0;
         racer.speed = 0;
         racer.knockout = 12;
         racer.jumpHeight = 0;
         racer.drawHeading = -1;
         racer.effectTimer = 12;
         break;
      case 3:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(19);
         }

         racer.armour = 4;
         racer.effectTimer = 80;
         break;
      case 4:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(20);
         }

         racer.effectTimer = 40;
         // waitOverride is false, so case 5 neither records racer.action nor starts an actionWait wait.
         startAction(racer, (byte)5, false);
         break;
      case 5:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(21);
         }

         racer.speed = 4;
         racer.armour = 4;
         racer.effectTimer = 40;
         racer.speedTimer = 40;
         newEffect = new int[5];
         newEffect[0] = 1;
         newEffect[1] = 0;
         newEffect[2] = 0;
         newEffect[3] = 40;
         newEffect[4] = racer.owner;
         effects.addElement(newEffect);
         racer.itemsBlocked = true;
         break;
      case 6:
      case 7:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(22 + racer.character);
         }

         racer.effectTimer = 40;
         racer.itemsBlocked = true;
         break;
      case 8:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(22 + racer.character);
         }

         racer.effectTimer = 10;
         steerToLane(racer);
         racer.itemsBlocked = true;
         break;
      case 9:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(22 + racer.character);
         }

         racer.effectTimer = 40;
         racer.itemsBlocked = true;
         break;
      case 10:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(22 + racer.character);
         }

         racer.effectTimer = 10;
         if((racer.heading == 0 || racer.heading == 2 || racer.heading == 4 || racer.heading == 6 || segmentTiles[racer.segment] < 4 || segmentTiles[racer.segment] > 11) && !racer.spinning && racer.effect != 11) {
            racer.speedTimer = 75;
            racer.jumping = true;
            racer.jumpStarted = true;
            // index (0..15) of the 32px cell racer stands on within its 4x4 segment
            tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX);
            tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
            cellColumn = (byte)(tileOffsetX / 32);
            cellRow = (byte)(tileOffsetY / 32);
            if(cellColumn > 3) {
               cellColumn = 0;
            }

            if(cellRow > 3) {
               cellRow = 0;
            }

            cell = (byte)(cellRow * 4 + cellColumn);
            racer.jumpStartCell = cell;
            racer.frame = 1;
         }

         racer.itemsBlocked = true;
         break;
      case 11:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(11);
         }

         racer.speed = 0;
         racer.effectTimer = 20;
         racer.drawHeading = racer.heading;
         break;
      default:
         break;
      }

   }

   /**
    * This ticks racer.effectTimer down. In states 6 and 7 it also drops racer.speed by one every 10 ticks, and it ends
    * the state once racer.speed is used up or racer.effectTimer reaches 0.
    */
   public static void tickEffect(Racer racer) {
      if(racer.effectTimer > 0) {
         --racer.effectTimer;
         if((racer.effect == 6 || racer.effect == 7) && racer.effectTimer % 10 == 0) {
            --racer.speed;
            if(racer.speed < 1) {
               racer.speed = 0;
               racer.effectTimer = 0;
               if(racer.effect == 7) {
                  if(racer.effect != 2 && racer.effect != 12) {
                     racer.effectTimer = 0;
                     tickEffect(racer);
                  }

                  racer.actionWait = 0;
                  tickAction(racer);
                  racer.jumping = false;
                  racer.speedTimer = 0;
                  racer.speed = 0;
                  racer.knockout = 12;
                  racer.jumpHeight = 0;
                  racer.drawHeading = -1;
               }

               racer.itemsBlocked = false;
               racer.effect = -1;
            }
         }
      } else if(racer.effect != -1) {
         clampStats(racer, false);
      }

   }

   public static void startAction(Racer racer, byte action, boolean waitOverride) {
      if(racer == player) {
         effectBlink = 4;
      }

      byte modifier = 0;
      if(waitOverride && action != -1) {
         racer.action = action;
      }

      switch(action) {
      case 0:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(10);
         }

         racer.speed = 4;
         racer.speedTimer = 40;
         newEffect = new int[5];
         newEffect[0] = 1;
         newEffect[1] = 0;
         newEffect[2] = 0;
         newEffect[3] = 40;
         newEffect[4] = racer.owner;
         effects.addElement(newEffect);
         racer.actionWait = 40;
         break;
      case 1:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(11);
         }

         modifier = 1;
      // Case 1 falls through here with modifier = 1, so only case 4 makes the call with 14.
      case 4:
         if(modifier == 0 && racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(14);
         }

         tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX);
         tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
         // Integer division by 32 gives the column, and anything past 3 is folded to 0; for
         // example, tileOffsetX = 70 gives 2 and tileOffsetX = 140 gives 0. Values below -31 still give a negative
         // result.
         cellColumn = (byte)(tileOffsetX / 32);
         cellRow = (byte)(tileOffsetY / 32);
         if(cellColumn > 3) {
            cellColumn = 0;
         }

         if(cellRow > 3) {
            cellRow = 0;
         }

         // Row-major cell in a 4x4 grid; for example, column 2 and row 1 give 6.
         cell = (byte)(cellRow * 4 + cellColumn);
         // on curved segments, shift the cell off the inner corner
         if(segmentTiles[racer.segment] >= 4 && segmentTiles[racer.segment] <= 11) {
            switch(segmentTiles[racer.segment]) {
            case 4:
               if(cell == 5 || cell == 10) {
                  --cell;
               }
               break;
            case 5:
               if(cell == 5 || cell == 10) {
                  cell -= 4;
               }
               break;
            case 6:
               if(cell == 6 || cell == 9) {
                  --cell;
               }
               break;
            case 7:
               if(cell == 6 || cell == 9) {
                  cell += 4;
               }
               break;
            case 8:
               if(cell == 6 || cell == 9) {
                  ++cell;
               }
               break;
            case 9:
               if(cell == 6 || cell == 9) {
                  cell -= 4;
               }
               break;
            case 10:
               if(cell == 5 || cell == 10) {
                  ++cell;
               }
               break;
            case 11:
               if(cell == 5 || cell == 10) {
                  cell += 4;
               }
               break;
            default:
               break;
            }
         }

         racer.hazardCell = cell;
         // Action 1 writes 24 and action 4 writes 27 into the cell; locate halves these to 12 and
         // 13, so it returns false for that cell afterwards.
         pickups[racer.segment][cell] = (byte)(23 + action);
         racer.actionWait = 0;
         break;
      case 2:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(12);
         }

         racer.speed = 4;
         racer.armour = 4;
         racer.speedTimer = 40;
         newEffect = new int[5];
         newEffect[0] = 1;
         newEffect[1] = 0;
         newEffect[2] = 0;
         newEffect[3] = 40;
         newEffect[4] = racer.owner;
         effects.addElement(newEffect);
         racer.actionWait = 40;
         racer.itemsBlocked = true;
         break;
      case 3:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(13);
         }

         racer.speed = 3;
         racer.speedTimer = 80;
         newEffect = new int[5];
         newEffect[0] = 2;
         newEffect[1] = 0;
         newEffect[2] = 0;
         newEffect[3] = 80;
         newEffect[4] = racer.owner;
         effects.addElement(newEffect);
         racer.actionWait = 80;
         break;
      case 5:
         if(racer.x > -16 && racer.x < 656 && racer.y > -16 && racer.y < 336) {
            sound.play(15);
         }

         racer.speed = 4;
         racer.armour = 4;
         racer.speedTimer = 40;
         newEffect = new int[5];
         newEffect[0] = 1;
         newEffect[1] = 0;
         newEffect[2] = 0;
         newEffect[3] = 40;
         newEffect[4] = racer.owner;
         effects.addElement(newEffect);
         racer.itemsBlocked = true;
         // actionWait is only set for the waited call; the direct call from case 4 of startEffect(Racer, byte) leaves
         // it untouched.
         if(waitOverride) {
            racer.actionWait = 40;
         }
         break;
      default:
         break;
      }

   }

   /**
    * racer.actionCooldown counts down to 0 and then sits at -1. When the actionWait wait is over, the pending action's
    * cooldown starts and the pending slot is cleared.
    */
   public static void tickAction(Racer racer) {
      if(racer.actionCooldown > 0) {
         --racer.actionCooldown;
      } else {
         racer.actionCooldown = -1;
      }

      if(racer.actionWait > 0) {
         --racer.actionWait;
      } else if(racer.action != -1) {
         racer.actionCooldown = actionCooldowns[racer.action];
         clampStats(racer, true);
      }

   }

   /**
    * Clamps racer.speed to racer.maxSpeed and racer.armour to racer.baseArmour. clearPending chooses whether racer.action or racer.effect is reset to -1.
    */
   public static void clampStats(Racer racer, boolean clearPending) {
      if(racer.drawHeading > -1) {
         racer.drawHeading = -1;
      }

      if(racer.speed > racer.maxSpeed) {
         racer.speed = racer.maxSpeed;
      }

      if(racer.armour > racer.baseArmour) {
         racer.armour = racer.baseArmour;
      }

      // These are exactly the states that append to effects (effect 1, 4 and 5, action 0, 2, 3 and 5), so only
      // they need their entries removed.
      if(racer.effect == 1 || racer.effect == 5 || racer.action == 0 || racer.action == 2 || racer.action == 5 || racer.effect == 4 || racer.action == 3) {
         boolean[] remove = new boolean[effects.size()];
         boolean found = false;

         for(int idx = 0; idx < effects.size(); ++idx) {
            int[] anim = (int[])effects.elementAt(idx);
            // Entries are matched by their last slot: 0 means player, and 1 to 3 mean opponents[0] to
            // opponents[2]; entries with any other value are never removed here.
            if(anim[4] == 0 && racer == player || anim[4] == 1 && racer == opponents[0] || anim[4] == 2 && racer == opponents[1] || anim[4] == 3 && racer == opponents[2]) {
               remove[idx] = true;
               found = true;
            }
         }

         if(found) {
            // A new Vector is built from the kept entries instead of removing in place, so the
            // indices in remove stay aligned with the elements.
            Vector kept = new Vector();

            for(int idx = 0; idx < remove.length; ++idx) {
               if(!remove[idx]) {
                  kept.addElement(effects.elementAt(idx));
               }
            }

            effects = kept;
         }
      }

      racer.itemsBlocked = false;
      if(clearPending) {
         racer.action = -1;
      } else {
         racer.effect = -1;
      }

   }

   public static void balanceSpeed(Racer racer) {
      int gap = 0;
      racer.maxSpeed = racerStats[racer.character][1];
      // gap is racer's segment index minus that of the Racer whose position equals opponentCount + 1. It is 0 when opponentCount is 0,
      // and it is forced to 4 in state action 5 or effect 4.
      if(racer.action != 5 && racer.effect != 4) {
         if(opponentCount == 0) {
            gap = 0;
         } else if(player.position == opponentCount + 1) {
            gap = racer.segment - player.segment;
         } else {
            for(int idx = 0; idx < opponents.length; ++idx) {
               if(opponents[idx].position == opponentCount + 1) {
                  gap = racer.segment - opponents[idx].segment;
               }
            }
         }
      } else {
         gap = 4;
      }

      int chance;
      if(racer.segment == segmentTiles.length - 1 || racer.position == opponentCount + 1 && opponentCount > 0 || racer != player && playerFarAhead) {
         if(racer == player) {
            // player's chance grows by 5 per playerKnockouts; for example, playerKnockouts = 2 gives 15.
            chance = 5 + 5 * playerKnockouts;
            // Once playerLast is set, the gap < 4 branch below is skipped for every later call.
            playerLast = true;
         } else {
            chance = 0;
            if(racer.maxSpeed == racerStats[racer.character][1]) {
               racer.maxSpeed = 4;
            }
         }
      } else if(gap < 4 && !playerLast) {
         if(racer == player) {
            chance = 5 + 5 * playerKnockouts;
         } else {
            chance = 5;
         }
      } else if(racer == player && racer.action != 5 && racer.effect != 4) {
         chance = 5 + 5 * playerKnockouts;
         playerFarAhead = true;
      } else {
         chance = 100;
         if(racer.maxSpeed == racerStats[racer.character][1]) {
            racer.maxSpeed = 1;
         }
      }

      // This only fires when racer is idle (effect and action both -1, knockout == 0) or in state action 5 or effect 4; the
      // latter calls steerToLane(racer) instead of picking state 6 to 10.
      if(random(1, 100) <= chance && (racer.effect == -1 && racer.action == -1 && racer.knockout == 0 || racer.action == 5 || racer.effect == 4)) {
         if(racer.action != 5 && racer.effect != 4) {
            switch(random(0, 4)) {
            case 0:
               startEffect(racer, (byte)6);
               break;
            case 1:
               startEffect(racer, (byte)7);
               break;
            case 2:
               startEffect(racer, (byte)8);
               break;
            case 3:
               startEffect(racer, (byte)9);
               break;
            case 4:
               startEffect(racer, (byte)10);
               break;
            default:
               break;
            }
         } else {
            steerToLane(racer);
         }
      }

   }

   public static void tickSpin(Racer racer) {
      if(racer.spinTimer > 0) {
         --racer.spinTimer;
      } else if(racer.spinTimer == 0) {
         racer.spinning = false;
         if(racer.drawHeading != -1) {
            // racer.drawHeading was copied from racer.heading in state 11. turnRight(racer) repeats until racer.heading is back to that value.
            while(racer.heading != racer.drawHeading) {
               turnRight(racer);
            }

            racer.drawHeading = -1;
         }

         // Setting -1 makes this block run once per countdown.
         racer.spinTimer = -1;
      }

   }

   /**
    * Visits player and then opponents[0] to opponents[opponentCount - 1], so opponents needs at least opponentCount entries. player is
    * skipped by the test below.
    */
   public static void driveOpponents() {
      Racer racer = player;
      int count = 0;

      do {
         if(racer != player && countdown == 0 && racer.knockout == 0 && !racer.jumping && !racer.itemsBlocked && racer.segment != segmentTiles.length - 1 && racer.action != 1) {
            // This refills speedTimer to 75 and raises racer.speed by one, capped at racer.maxSpeed.
            if((racer.speedTimer <= 0 || racer.speed < racer.maxSpeed) && (racer.effectTimer == 0 && racer.actionWait == 0 || racer.action != 5 && racer.effect != 4 && racer.action != 0 && racer.action != 3 && racer.action != 2 && racer.effect != 11 && racer.effect != 0 && racer.effect != 1 && racer.effect != 5)) {
               racer.speedTimer = 75;
               ++racer.speed;
               if(racer.speed > racer.maxSpeed) {
                  racer.speed = racer.maxSpeed;
               }
            }

            if(locate(racer) && racer.action != 3) {
               // When locate(racer) is true, 10 percent of the time steerToLane(racer) is called. Otherwise racer reacts only
               // within racer.jumpFactor * 32 / 4 pixels of the cell's far edge; for example, racer.jumpFactor = 2 gives 16
               // px.
               if(random(1, 100) <= 10) {
                  steerToLane(racer);
               } else {
                  tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX);
                  tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                  cellColumn = (byte)(tileOffsetX / 32);
                  cellRow = (byte)(tileOffsetY / 32);
                  if(cellColumn > 3) {
                     cellColumn = 0;
                  }

                  if(cellRow > 3) {
                     cellRow = 0;
                  }

                  cell = (byte)(cellRow * 4 + cellColumn);
                  int edge;
                  if(racer.heading != 2 && racer.heading != 6) {
                     if(racer.heading == 0 || racer.heading == 4) {
                        edge = viewY + segmentOrigins[racer.segment][1] + cell / 4 * 32;
                        if((racer.y >= edge + 32 - racer.jumpFactor * 32 / 4 && racer.heading == 4 || racer.y <= edge + racer.jumpFactor * 32 / 4 && racer.heading == 0) && (racer.heading == 0 || racer.heading == 2 || racer.heading == 4 || racer.heading == 6 || segmentTiles[racer.segment] < 4 || segmentTiles[racer.segment] > 11) && !racer.spinning && racer.effect != 11) {
                           racer.speedTimer = 75;
                           racer.jumping = true;
                           racer.jumpStarted = true;
                           tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX);
                           tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                           cellColumn = (byte)(tileOffsetX / 32);
                           cellRow = (byte)(tileOffsetY / 32);
                           if(cellColumn > 3) {
                              cellColumn = 0;
                           }

                           if(cellRow > 3) {
                              cellRow = 0;
                           }

                           cell = (byte)(cellRow * 4 + cellColumn);
                           racer.jumpStartCell = cell;
                           racer.frame = 1;
                        }
                     }
                  } else {
                     edge = TownsmenRacing.viewX + segmentOrigins[racer.segment][0] + cell % 4 * 32;
                     if((racer.x >= edge + 32 - racer.jumpFactor * 32 / 4 && racer.heading == 2 || racer.x <= edge + racer.jumpFactor * 32 / 4 && racer.heading == 6) && (racer.heading == 0 || racer.heading == 2 || racer.heading == 4 || racer.heading == 6 || segmentTiles[racer.segment] < 4 || segmentTiles[racer.segment] > 11) && !racer.spinning && racer.effect != 11) {
                        racer.speedTimer = 75;
                        racer.jumping = true;
                        racer.jumpStarted = true;
                        tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX);
                        tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
                        cellColumn = (byte)(tileOffsetX / 32);
                        cellRow = (byte)(tileOffsetY / 32);
                        if(cellColumn > 3) {
                           cellColumn = 0;
                        }

                        if(cellRow > 3) {
                           cellRow = 0;
                        }

                        cell = (byte)(cellRow * 4 + cellColumn);
                        racer.jumpStartCell = cell;
                        racer.frame = 1;
                     }
                  }
               }
            } else if(random(1, 100) <= 4 || racer.pushedBack) {
               racer.pushedBack = false;
               steerToLane(racer);
            }

            // A new waited action is only chosen when nothing is pending, the actionCooldown cooldown is over
            // and no state is active.
            if(random(0, 1) == 1 && racer.action == -1 && racer.actionCooldown <= 0 && racer.effect == -1) {
               byte choice = racer.items[random(0, 2)];
               if(choice != 1 && choice != 4 || racer.position != opponentCount + 1 || racer.position != opponentCount + 1) {
                  startAction(racer, choice, true);
               }
            }
         }

         if(count < opponentCount) {
            racer = opponents[count];
         }

         ++count;
      } while(count < opponentCount + 1);

   }

   public static boolean locate(Racer racer) {
      tileOffsetX = racer.x - (segmentOrigins[racer.segment][0] + TownsmenRacing.viewX);
      tileOffsetY = racer.y - (segmentOrigins[racer.segment][1] + viewY);
      cellColumn = (byte)(tileOffsetX / 32);
      cellRow = (byte)(tileOffsetY / 32);
      if(cellColumn > 3) {
         cellColumn = 0;
      }

      if(cellRow > 3) {
         cellRow = 0;
      }

      cell = (byte)(cellRow * 4 + cellColumn);
      // step to the neighbouring cell in the facing direction, possibly into the next segment
      byte wrap = 0;
      switch(racer.heading) {
      case 0:
         cell -= 4;
         if(cell < 0) {
            cell += 16;
            wrap = 1;
         }
         break;
      case 2:
         if(cell == 3 || cell == 7 || cell == 11 || cell == 15) {
            cell -= 3;
            wrap = 1;
            break;
         }

         ++cell;
         break;
      case 4:
         cell += 4;
         if(cell > 15) {
            cell -= 16;
            wrap = 1;
         }
         break;
      case 6:
         if(cell == 0 || cell == 4 || cell == 8 || cell == 12) {
            cell += 3;
            wrap = 1;
            break;
         }

         --cell;
         break;
      default:
         break;
      }

      // A wrap always reads the next segment, racer.segment + 1, whatever the direction, so racer.segment must not be
      // the last segment; driveOpponents() only calls this when racer.segment != segmentTiles.length - 1.
      byte tile = pickups[racer.segment + (wrap == 1?1:0)][cell];
      if(tile > -1) {
         // Non-negative tiles are halved, so 2 and 3 both become 1 and are rejected, and the 24
         // and 27 written by startAction(Racer, byte, boolean) become 12 and 13, which also fail the test below.
         tile /= 2;
      }

      return tile < 6 && tile != 1 && tile != -1?true:false;
   }

	// Updates race positions and handles racers reaching the last track step.
	public static void updatePositions() {
		// With no opponents (opponentCount==0) the player is always first; finishing on the last step of segmentTiles
		// with place==0 runs the finish sequence once, because place is set to 1.
		if(opponentCount==0) {
			player.position=1;
			if((player.segment==segmentTiles.length-1)&&(player.place==0)) {
				player.place=1;
			  player.itemsBlocked=true;
			  // Finish bonus by place: 1st gives 20, 2nd 15, 3rd 10, 4th 5.
			  player.speedTimer=20-5*(player.place-1);
			  player.speed=1;
			  player.effectTimer=0;
			  tickEffect(player);
			  player.actionWait=0;
			  tickAction(player);
		        // The fall-throughs are deliberate and net one shift per direction: 7 gives scrollLeft/scrollRight
		        // -60 and scrollTop/scrollBottom -80, 1 gives +60/-80, 0 gives 0/-80, 5 gives -60/+80, 3 gives
		        // +60/+80, 4 gives 0/+80, 2 gives +60/0, 6 gives -60/0. Adding a break changes
		        // these sums.
		        switch(player.heading) {
		          case 7:  scrollLeft-=60; scrollRight-=60; scrollLeft-=60; scrollRight-=60;
		          case 1:  scrollLeft+=60; scrollRight+=60;
		          case 0:  scrollTop-=80; scrollBottom-=80;
		            break;
		          case 2:  scrollLeft+=60; scrollRight+=60;
		            break;
		          case 5:  scrollLeft-=60; scrollRight-=60; scrollLeft-=60; scrollRight-=60;
		          case 3:  scrollLeft+=60; scrollRight+=60;
		          case 4:  scrollTop+=80; scrollBottom+=80;
		            break;
		          case 6:  scrollLeft-=60; scrollRight-=60;
		            break;
		        }
			  endCountdown=30;
			  sound.play(2);
			}
		} else {
			// Slot 0 is the player (player) and slot k is opponents[k-1]. After sorting, order holds the
			// slot at each position, in ascending step order.
			int[] steps=new int[opponents.length+1];
			steps[0]=player.segment;
			for(int i=1;i<steps.length;i++) {
				steps[i]=opponents[i-1].segment;
			}
			order=new int[opponents.length+1];
			for(int i=0;i<order.length;i++) {
				order[i]=i;
			}
			sort(steps,order);
			// racers on the same step are ordered by their position along the step's direction
			for(int n=steps.length;n>1;--n) {
				for(int i=1;i<n;++i) {
					if(steps[i-1]==steps[i]) {
  					Racer first;
  					Racer second;
						if((order[i-1]==0)||(order[i]==0)) {
							if(order[i-1]==0) {
								first=player;
								second=opponents[order[i]-1];
							} else {
								first=opponents[order[i-1]-1];
								second=player;
							}
						} else {
  						first=opponents[order[i-1]-1];
  						second=opponents[order[i]-1];
						}
					  // The tile type of the shared step picks the axis (y or x) and the sign
					  // that mean "further ahead".
					  switch(segmentTiles[steps[i]]) {
					    case  0:
					    case  4:
					    case  8:
					    case 12:
					    case 16:
					    case 20:
									if(first.y < second.y) {
						    	swap(i-1,i,order);
					       }
					  	  break;
					    case  1:
					    case  6:
					    case 10:
					    case 14:
					    case 17:
					    case 21:
					    	if(first.y > second.y) {
					    	  swap(i-1,i,order);
					      }
					  	  break;
					    case  2:
					    case  5:
					    case  7:
					    case 15:
					    case 18:
					    case 22:
  								if(first.x < second.x) {
  						    	swap(i-1,i,order);
  					      }
					  	  break;
					    case  3:
					    case  9:
					    case 11:
					    case 13:
					    case 19:
					    case 23:
  								if(first.x > second.x) {
  						    	swap(i-1,i,order);
  					      }
					  	  break;
					  	}
						}
					}
				}
			for(int i=0;i<steps.length;i++) {
				byte l=0;
				if(order[i]==0) {
  				// The array is ascending, so the last entry is 1st: place = steps.length - i.
  				player.position=(byte)(steps.length-i);
      	  if((player.segment==segmentTiles.length-1)&&(player.place==0)) {
  				player.place=(byte)(steps.length-i);
  				// Moves the new place past any finished opponent already holding it, starting
  				// over after each step, so that the bonus and points below are paid for a free
  				// place.
  				for(int h=0;h<opponents.length;h++) {
  					if((opponents[h].place!=0) && (player!=opponents[h])) {
  						if(player.place==opponents[h].place) {player.place++; h=-1;}
  					}
  				}
  				l=player.place;
  			  player.itemsBlocked=true;
  			  player.speedTimer=20-5*(player.place-1);
  			  player.speed=1;
  			  player.effectTimer=0;
  			  tickEffect(player);
  			  player.actionWait=0;
  			  tickAction(player);
            switch(player.heading) {
              case 7:  scrollLeft-=60; scrollRight-=60; scrollLeft-=60; scrollRight-=60;
              case 1:  scrollLeft+=60; scrollRight+=60;
              case 0:  scrollTop-=80; scrollBottom-=80;
                break;
              case 2:  scrollLeft+=60; scrollRight+=60;
                break;
              case 5:  scrollLeft-=60; scrollRight-=60; scrollLeft-=60; scrollRight-=60;
              case 3:  scrollLeft+=60; scrollRight+=60;
              case 4:  scrollTop+=80; scrollBottom+=80;
                break;
              case 6:  scrollLeft-=60; scrollRight-=60;
                break;
            }
  			  // points gives 3/2/1/0 points for places 1-4, so place must stay within 1..4 and standings allows
  			  // at most four slots.
  			  if(championship) standings[order[i]][1]+=points[player.place-1];
					sound.play(2);
					}
				} else {
					opponents[order[i]-1].position=(byte)(steps.length-i);
      	  if((opponents[order[i]-1].segment==segmentTiles.length-1)&&(opponents[order[i]-1].place==0)) {
  				opponents[order[i]-1].place=(byte)(steps.length-i);
  				// The same steps, repeated until the place stays free of the player's as well.
  				for(byte was=0;was!=opponents[order[i]-1].place;) {
  					was=opponents[order[i]-1].place;
  					for(int h=0;h<opponents.length;h++) {
  						if((opponents[h].place!=0) && (opponents[order[i]-1]!=opponents[h])) {
  							if(opponents[order[i]-1].place==opponents[h].place) opponents[order[i]-1].place++;
  						}
  					}
  					// Opponents also step past the player's place, because the loop above skips player.
  					if((player.place!=0) && (opponents[order[i]-1].place==player.place)) opponents[order[i]-1].place++;
  				}
  				l=opponents[order[i]-1].place;
  			  opponents[order[i]-1].itemsBlocked=true;
  			  opponents[order[i]-1].speedTimer=20-5*(opponents[order[i]-1].place-1);
  			  opponents[order[i]-1].speed=1;
  			  opponents[order[i]-1].effectTimer=0;
  			  tickEffect(opponents[order[i]-1]);
  			  opponents[order[i]-1].actionWait=0;
  			  tickAction(opponents[order[i]-1]);
  			  if(championship) standings[order[i]][1]+=points[opponents[order[i]-1].place-1];
  				}
			  }
				// l is the new finisher's place, once free; only the last place, opponentCount+1, triggers
				// the end-of-race scoring.
				if(l==opponentCount+1) {
  				endCountdown=30; if(championship) {
  				    racerStatistics[player.character][0]++; racerStatistics[player.character][1]+=points[player.place-1];
  				    saveStatistics();
              // checkUnlocks() checks unlocks only from the tenth counted race on.
              raceNumber++; saveChampionship(); if(raceNumber>=10) checkUnlocks();
  				}}
			}
		}
	}

	/**
	 * Unlock checks for the player's racer (player.character) use the player's points in standings[0][1]. Each flag
	 * is set at most once, and newRacer/newItem record which one changed.
	 */
	public static void checkUnlocks() {
		switch(player.character) {
		  case 0:
		    if(unlockedRacers[3]!=1) {
		      if(standings[0][1]>=10) {
		        unlockedRacers[3]=1; newRacer=3;
		      }
		    }
		    if(unlockedItems[0]!=1) {
		      if(standings[0][1]>=15) {
		        unlockedItems[0]=1; newItem=0;
		      }
		    }
		    break;
		  case 1:
		    if(unlockedRacers[4]!=1) {
		      if(standings[0][1]>=15) {
		        unlockedRacers[4]=1; newRacer=4;
		      }
		    }
		    if(unlockedItems[1]!=1) {
		      if(standings[0][1]>=20) {
		        unlockedItems[1]=1; newItem=1;
		      }
		    }
		    break;
		  case 2:
		    if(unlockedRacers[5]!=1) {
		      if(standings[0][1]>=30) {
		        unlockedRacers[5]=1; newRacer=5;
		      }
		    }
		    if(unlockedItems[2]!=1) {
		      if(standings[0][1]>=20) {
		        unlockedItems[2]=1; newItem=2;
		      }
		    }
		    break;
		  case 3:
		    if(unlockedItems[3]!=1) {
		      if(standings[0][1]>=20) {
		        unlockedItems[3]=1; newItem=3;
		      }
		    }
		    break;
		  case 4:
		    if(unlockedItems[4]!=1) {
		      if(standings[0][1]>=25) {
		        unlockedItems[4]=1; newItem=4;
		      }
		    }
		    break;
		  case 5:
		    if(unlockedItems[5]!=1) {
		      if(standings[0][1]>=30) {
		        unlockedItems[5]=1; newItem=5;
		      }
		    }
		    break;
		}
    saveUnlocks();
	}

	public static void steerToLane(Racer racer) {
		if(racer.heading==2) {
			// Compares with the step's reference coordinate plus 64. Direction 6 mirrors 2 and 4
			// mirrors 0, and equality calls neither turnLeft nor turnRight.
			if(racer.y > viewY+segmentOrigins[racer.segment][1]+64) {
				turnLeft(racer);
				if(!racer.spinning) racer.snapPending=true;
			}
			else if(racer.y < viewY+segmentOrigins[racer.segment][1]+64) {
				turnRight(racer);
				if(!racer.spinning) racer.snapPending=true;
			}
		}	else if(racer.heading==6) {
			if(racer.y < viewY+segmentOrigins[racer.segment][1]+64) {
				turnLeft(racer);
				if(!racer.spinning) racer.snapPending=true;
			}
			else if(racer.y > viewY+segmentOrigins[racer.segment][1]+64) {
				turnRight(racer);
				if(!racer.spinning) racer.snapPending=true;
			}
		}	else if(racer.heading==0) {
			if(racer.x > viewX+segmentOrigins[racer.segment][0]+64) {
				turnLeft(racer);
				if(!racer.spinning) racer.snapPending=true;
			}
			else if(racer.x < viewX+segmentOrigins[racer.segment][0]+64) {
				turnRight(racer);
				if(!racer.spinning) racer.snapPending=true;
			}
		}	else if(racer.heading==4) {
			if(racer.x < viewX+segmentOrigins[racer.segment][0]+64) {
				turnLeft(racer);
				if(!racer.spinning) racer.snapPending=true;
			}
			else if(racer.x > viewX+segmentOrigins[racer.segment][0]+64) {
				turnRight(racer);
				if(!racer.spinning) racer.snapPending=true;
			}
		}
	}

	/**
	 * Returns an inclusive random value, e.g. random(3,5) gives 3, 4 or 5; reversed bounds are
	 * swapped first. range is 0 only when hi-lo+1 overflows.
	 */
	public static int random(int lo,int hi) {
	  if(hi<lo) { int tmp=lo;lo=hi;hi=tmp; }//swap
    int range=Math.abs(hi-lo+1);
    if(range==0) return(0);
    return(lo+Math.abs(random.nextInt())%range);
	}

	// Sorts the values ascending and applies the same swaps to the second array.
	public static void sort(int[] values,int[] order) {
		sortValues=values;
		quicksort(0,sortValues.length-1,order);
	}

	/**
	 * Hoare-style quicksort around the middle element; every swap goes through swap(x,y,order) so
	 * both arrays stay in step.
	 */
	private static void quicksort(int lo,int hi,int[] order) {
		int l=lo;
		int h=hi;
		int pivot=sortValues[(lo+hi)/2];
		while(l<=h) {
			while(sortValues[l]<pivot) l++;
			while(sortValues[h]>pivot) h--;
			if(l<=h) { swap(l,h,order); l++; h--; } // swap
		}
		if(lo<h) quicksort(lo,h,order);
		if(l<hi) quicksort(l,hi,order);
	}

	public static void swap(int x,int y,int[] order) {
			int i=sortValues[x];
			sortValues[x]=sortValues[y];
			sortValues[y]=i;
			if(order!=null) {
				i=order[x];
				order[x]=order[y];
				order[y]=i;
			}
	}

  private static void prepareRacerChoice() {
  	racerId=0;
  	startTitleScroll(108);
    listUnlockedRacers();
  }

  /**
   * Rebuilds unlockedIds as the indices of unlocked cars (unlockedRacers==1) in order, with unlockedCount as their count.
   */
  private static void listUnlockedRacers() {
  	unlockedCount=0; int i=0;
    for(int k=0;k<unlockedRacers.length;k++)
      if(unlockedRacers[k]==1) unlockedCount++;
    unlockedIds=new byte[unlockedCount];
    for(int k=0;k<unlockedRacers.length;k++)
      if(unlockedRacers[k]==1) { unlockedIds[i]=(byte)k; i++; }
  }

  /**
   * Moves the selection by ±1, clamped to 0..r-1; the sound plays only when the selection can
   * actually move.
   */
  public static void moveSelection(int i) {
    int k=selection;
    if(i==1) {
      if(k<=unlockedCount-2) sound.play(7);
      if(++k>unlockedCount-2) selection=unlockedCount-1;
      else selection=k;
    }
    if(i==-1) {
      if(k>=1) sound.play(7);
      if(--k<1) selection=0;
      else selection=k;
    }
    racerId=unlockedIds[selection];
  }

	private static void paintHeaderTiles(Graphics g) {
		slotFrames[34]=0;
		// Tiles 8px cells upward from the header bottom over 81 columns (648px ≥ 640). For a font
		// height of 20: rows=5, y=16,8,0,-8.
		int rows=(font.getHeight()+4)/8+2;
  	for(int i=1;i<rows;i++) {
	    for(int j=0;j<81;j++) {
			  slotX[34]=(short)(8*j);
			  slotY[34]=(short)(font.getHeight()+4-8*i);
			  drawSlot(g,34);
			}
		}
	}

	public static void paintTitle(Graphics g,int text,int color) {
		String s=text(text);
    int w=textWidth(s,font);
    int tx=(640-w)/2;
    if(raceState==3) {
      g.setColor(color); g.fillRect(0,0,640,font.getHeight()+4);
    } else if(raceState==4) {
      g.setColor(color); g.fillRect(0,0,640,font.getHeight()+4);
		} else if(raceState==5) {
      g.setColor(color); g.fillRect(0,0,640,font.getHeight()+4);
		} else {
      paintHeaderTiles(g);
      // Pads the centred box by one eighth of the free width on each side.
      int v=(640-w)/8;
      g.setColor(color); g.fillRect(tx-v,0,w+2*v,font.getHeight()+4);
  	}
    // Ids 0..186 go through the positioned text routine; any other id shows text 187, still
    // centred on the width of the requested text.
    if((text>-1)&&(text<187)) {
      g.setColor(0xffffff); drawScrolling(g,s,titleX,titleX2,2,0,false);
    } else {
    	g.drawString(text(187),(640 - w) / 2,160, Graphics.TOP | Graphics.LEFT);
  	}
	}

	private static void paintIconCursor(Graphics g) {
		g.setColor(0xffc600);
    int i;
		if(helpShown) {
			i=0;
		} else {
			i=icon;
		}
		// Bottom-bar slots are 20px wide starting at x=2; helpShown pins the highlight to slot 0.
		g.drawRect(1+1+20*i,298+1,20,20);
	}

  private static void paintIconBar(Graphics g) {
		g.setColor(0x000000);
		g.drawLine(0,298,640,298);
		g.setColor(0x171f0e);
		g.fillRect(0,299,640,21);
		if(icons!=null) {
  		for(int i=0;i<icons.length;i++) {
    		slotFrames[36]=(byte)icons[i];
    		slotX[36]=(short)(1+1+20*i);
    		slotY[36]=(short)(298+1+1);
    		drawSlot(g,36);
  	  }
  	}
  	paintIconCursor(g);
	}

	private static void paintRacerPortrait(Graphics g,int frame,int icon,int car,int x,int y) {
    short s=racerTexts[car][2];
    slotFrames[frame]=0;
    slotX[frame]=(short)x;
    slotY[frame]=(short)y;
    drawSlot(g,frame);
    if((raceState==5)||(raceState==7)) {
      slotFrames[57]=0;
      slotX[57]=(short)(x+16);
      slotY[57]=(short)(y+61);
      drawSlot(g,57);
			if(((racerStats[racerId][3]==2)||(itemSlot1==2)||(itemSlot2==2)) && (raceState==5) || ((racerStats[racerId][3]==2) && (raceState==7))) { paintPart(g,racerId,2,232,(320+(font.getHeight()+4)-159-20)/2); }
			if(((racerStats[racerId][3]==0)||(itemSlot1==0)||(itemSlot2==0)) && (raceState==5) || ((racerStats[racerId][3]==0) && (raceState==7))) { paintPart(g,racerId,0,232,(320+(font.getHeight()+4)-159-20)/2); }
    }
    slotFrames[icon]=(byte)s;
    slotX[icon]=(short)(x+15);
    slotY[icon]=(short)(y+70);
    drawSlot(g,icon);
    if(raceState==3) {
      // Frame 59, index 0 shows the track flag unlockedItems[car] as set. For cars 0-2, a second icon shows
      // whether car car+3 is unlocked, and for car 2 only once unlockedItems[2] is set.
      slotFrames[59]=(byte)((unlockedItems[car]==1) ? 0 : 1);
      slotX[59]=(short)(x+15+35);
      slotY[59]=(short)(y+70-18-17);
      drawSlot(g,59);
       switch(car) {
        case 0: case 1:
        case 2:
        if(car==2) { if(unlockedItems[car]==0) break; }
        slotFrames[59]=(byte)((unlockedRacers[car+3]==1) ? 0 : 1);
        slotX[59]=(short)(x+15+35+11);
        slotY[59]=(short)(y+70-18-17);
        drawSlot(g,59);
        break;
      }
    }
	}

  public static int widestLabel() {
  	int w1=textWidth(text(119),font);
  	String s=text(148);
  	int w2=(w1>textWidth(s,font))?w1:textWidth(s,font);
  	s=text(10);
  	return((w2>textWidth(s,font))?w2:textWidth(s,font));
  }

	public static void paintRacerPanel(Graphics g,int racer,int unused) {
		// (320+header-179)/2 centres the 159px panel plus 20px below the header; with font height
		// 20 this gives 82.
		int y=(320+(font.getHeight()+4)-159-20)/2+61;
    String s=text(racerTexts[racer][0]);
		drawOutlined(g,s,351+(52-textWidth(s,font))/2,y-4,0,0xffffff, Graphics.TOP | Graphics.LEFT);
		int fY=(320+(font.getHeight()+4)-159-20)/2+79;
		for(int i=0;i<3;i++) {
    	slotFrames[46]=(byte)i;
    	slotX[46]=336;
    	slotY[46]=(short)(fY+21*i);
      drawSlot(g,46);
    } 
    paintLevelBar(g,racerStats[racer][0],351,fY+1,52);
    paintLevelBar(g,racerStats[racer][1],351,fY+1+21,52);
    paintLevelBar(g,racerStats[racer][2],351,fY+1+42,52);
	}

  public static void paintLevelBar(Graphics g,int level,int x,int y,int width) {
  	// Fill width for level 1..3 with width=52: 17, 34, 50, giving green bars of 15, 32 and 48px. Level
  	// 3 exactly fills the inner black area.
  	int fill=(level==3)?width-2:width/3*level;
		g.setColor(0xe57930);
  	g.fillRect(x,y,width,11);
		g.setColor(0x000000);
  	g.fillRect(x+1,y+1,width-2,9);
		g.setColor(0x56ff00);
  	g.fillRect(x+2,y+2,fill-2,7);
  }

	public static void paintRacerScreen(Graphics graphics,int text,int color,int unused,int selected) {
		int num=0;
    if((raceState==3)) {
    	// In state 3 sPos indexes the unlocked list unlockedIds; in state 6 it is the car index itself.
    	num=unlockedIds[selected];
    } else if((raceState==6)) {
    	num=selected;
  	}
  	if((frameKept) && (painted)) return;
  	paintTitle(graphics,text,color);
		if(helpShown) {
  		skipPaint=true;
			paintText(graphics,false);
  	} else {
 			graphics.setColor(0x04ad00);
			graphics.fillRect(0,(font.getHeight()+4),640,320);
 			graphics.setColor(0x0055ee);
			graphics.fillRect(0,(font.getHeight()+4),640,(320+(font.getHeight()+4)-159-20)/2-(font.getHeight()+4));
	    for(int i=0;i<3;i++) {
  	    for(int j=0;j<11;j++) {
  	      slotFrames[1]=0;
  	      slotX[1]=(short)(64*j);
  	      slotY[1]=(short)(160+64*i);
    	    drawSlot(graphics,1);
  	    }
  	  }
	    graphics.drawImage(scenery,0,(320+(font.getHeight()+4)-159-20)/2, Graphics.TOP | Graphics.LEFT);
			paintBackground(graphics);
			paintRacerPortrait(graphics,47,35,num,232,(320+(font.getHeight()+4)-159-20)/2);
			paintRacerPanel(graphics,num,labelWidth);
			paintIconBar(graphics);
  	}
	}

    // Moves and draws the two drifting sprites and the animated car in the background scene
    public static void paintBackground(Graphics graphics)
    {
        slotFrames[49] = 0;
        slotX[49] = (short)drift1X;
        slotY[49] = (short)drift1Y;
        drawSlot(graphics, 49);
        drift1X += drift1Speed;
        // A sprite respawns once it is past -50 while moving left or standing, or past 640 while
        // moving right. The starting values drift1X = -51 and drift2X = 641 with zero speed make both respawn
        // on the first frame.
        if (drift1X < -50 && drift1Speed <= 0 || drift1X > 640 && drift1Speed >= 0)
        {
            if (raceState == 4)
            {
                // The height range runs from just under the top bar (font height + 4) down to the
                // horizon row where scenery is drawn. For example, a 16 px font gives (320 + 20 - 159
                // - 20) / 2 = 80, and 27 more unless raceState is 4.
                drift1Y = random(font.getHeight() + 4, (320 + (font.getHeight() + 4) - 159 - 20) / 2);
            } else
            {
                drift1Y = random(font.getHeight() + 4, (320 + (font.getHeight() + 4) - 159 - 20) / 2 + 27);
            }
            drift1Speed = random(-3, 3);
            // Direction is forced back toward the screen only beyond -100 or 690. Between those
            // and the edges, random(-3, 3) decides, so the check can repeat on later frames.
            if (drift1X < -100)
            {
                drift1Speed = random(1, 3);
            } else
            if (drift1X > 680 + 10)
            {
                drift1Speed = random(-3, -1);
            }
        }
        slotFrames[50] = 0;
        slotX[50] = (short)drift2X;
        slotY[50] = (short)drift2Y;
        drawSlot(graphics, 50);
        drift2X += drift2Speed;
        if (drift2X < -50 && drift2Speed <= 0 || drift2X > 640 && drift2Speed >= 0)
        {
            if (raceState == 4)
            {
                drift2Y = random(font.getHeight() + 4, (320 + (font.getHeight() + 4) - 159 - 20) / 2);
            } else
            {
                drift2Y = random(font.getHeight() + 4, (320 + (font.getHeight() + 4) - 159 - 20) / 2 + 27);
            }
            drift2Speed = random(-3, 3);
            if (drift2X < -100)
            {
                drift2Speed = random(1, 3);
            } else
            if (drift2X > 680 + 10)
            {
                drift2Speed = random(-3, -1);
            }
        }
        // carWait > 0 is a wait. The car is drawn only when carMode is 1, and then it bounces between carX 250
        // and 279 by flipping carSpeed. carWait == 0 drives it, and a negative carWait (set to -1 below) starts a new
        // wait from random(10, 50).
        if (carWait > 0)
        {
            carWait--;
            if (carMode == 1)
            {
                // Frame number is carFrame plus four per row. carFrame cycles 0 to 3 at the end of this method,
                // so each row holds four frames.
                slotFrames[carSlot] = (byte)(carFrame + (carMode + bounceRow) * 4);
                slotX[carSlot] = (short)carX;
                slotY[carSlot] = (short)carY;
                drawSlot(graphics, carSlot);
                carX += carSpeed;
                if (carX > 279 || carX <= 249)
                {
                    carSpeed *= -1;
                }
            }
        } else
        if (carWait == 0)
        {
            // carMode == 2 takes its row from passRow, not carMode + bounceRow: 0 when the car starts past the right edge, 1
            // when it starts at -25.
            slotFrames[carSlot] = (byte)(carFrame + (carMode == 2 ? passRow : carMode + bounceRow) * 4);
            slotX[carSlot] = (short)carX;
            slotY[carSlot] = (short)carY;
            drawSlot(graphics, carSlot);
            carX += carSpeed;
            // carMode == 1 ends its run as soon as its wait expires. The other modes end only when the
            // car leaves the screen in its direction of travel.
            if (carMode == 1 || carX < -18 && carSpeed <= 0 || carX > 640 && carSpeed >= 0)
            {
                carY = random(font.getHeight() + 4, (320 + (font.getHeight() + 4) - 159 - 20) / 2 + 27);
                if (carMode != 1 && carX >= -18)
                {
                    if (carMode == 1 || carX > 640)
                    {
                        carSpeed = random(-3, -1);
                        carMode = random(0, 2);
                        carWait = -1;
                        // Mode 2 is never picked while raceState is 4; it falls back to mode 0.
                        if (carMode == 2 && raceState == 4)
                        {
                            carMode = 0;
                        }
                    }
                } else
                {
                    carSpeed = random(1, 3);
                    carMode = random(0, 2);
                    carWait = -1;
                    if (carMode == 2 && raceState == 4)
                    {
                        carMode = 0;
                    }
                }
                // Modes 0 and 1 overwrite carSpeed, carX and A set above. Only mode 2 keeps the direction
                // and height chosen above.
                switch (carMode)
                {
                case 0:
                    carSlot = 51;
                    carSpeed = random(1, 3);
                    carX = -19;
                    carY = (320 + (font.getHeight() + 4) - 159 - 20) / 2 + 135;
                    bounceRow = 0;
                    break;

                case 1:
                    carSlot = 51;
                    carSpeed = 1;
                    carX = 249;
                    carY = (320 + (font.getHeight() + 4) - 159 - 20) / 2 + 79;
                    carWait = 62;
                    bounceRow = random(0, 1);
                    break;

                case 2:
                    carSlot = 52;
                    if (carX > 640)
                    {
                        passRow = 0;
                    } else
                    {
                        carX = -25;
                        passRow = 1;
                    }
                    bounceRow = 0;
                    break;

                default:
                    break;
                }
            }
        } else
        {
            carWait = random(10, 50);
        }
        carFrame++;
        if (carFrame >= 4)
        {
            carFrame = 0;
        }
    }

    private static void describeItem(int index)
    {
        // Values 20 and above share the row of value - 20. itemTexts has 6 rows, so freeItems entries modulo
        // 20 must stay within 0 to 5.
        scrollText = text(itemTexts[freeItems[index] % 20][0])
            + ": "
            + text(itemTexts[freeItems[index] % 20][1]);
    }

    private static void showItem(int index)
    {
        describeItem(index);
        startMessageScroll();
    }

    public static boolean changeItems(int side)
    {
        if (side > 0)
        {
            // Entries of 20 and above go into the first free slot of player.items, stored modulo 20.
            // Slots 1 and 2 are mirrored in itemSlot1 and itemSlot2 and start the blink. The result is true
            // even when no slot is free.
            if (freeItems[itemCursor] > 19)
            {
                for (int slot = 0; slot < player.items.length; slot++)
                {
                    if (player.items[slot] == -1)
                    {
                        player.items[slot] = (byte)(freeItems[itemCursor] % 20);
                        if (slot == 1)
                        {
                            itemSlot1 = player.items[slot];
                            blinkTimer = 30;
                            blinkSlot = 1;
                        } else
                        if (slot == 2)
                        {
                            itemSlot2 = player.items[slot];
                            blinkTimer = 30;
                            blinkSlot = 2;
                        }
                        return true;
                    }
                }

                return true;
            } else
            {
                // Entries below 20 only report whether step differs from steps.length - 4.
                return step != steps.length - 4;
            }
        } else
        {
            // Removing always clears slot 2 before slot 1. Slot 0 is never cleared here.
            if (itemSlot2 != -1)
            {
                itemSlot2 = -1;
                player.items[2] = -1;
            } else
            {
                itemSlot1 = -1;
                player.items[1] = -1;
            }
            return true;
        }
    }

    private static void prepareItemChoice()
    {
        startTitleScroll(158);
        itemCursor = 0;
        freeItemCount = 0;
        itemListTop = 0;
        itemCursorRow = 0;
        listFreeItems();
        showItem(itemCursor);
    }

    public static void startTitleScroll(int textId)
    {
        int width = textWidth(text(textId), font);
        titleX = 320;
        titleX2 = 640 + width;
    }

    public static void startMessageScroll()
    {
        int width = textWidth(scrollText, font);
        scrollX = 320;
        scrollX2 = 640 + width;
    }

    // Draws a text in the current colour, centred, or scrolls it as two copies when it is wider than the screen or scrolling is forced
    public static void drawScrolling(Graphics graphics, String text, int x, int wrapX, int y, int slot, boolean forceScroll)
    {
        if (text == null)
        {
            return;
        }
        int firstX = x;
        int secondX = wrapX;
        int width = textWidth(text, font);
        int fill = graphics.getColor();
        if (width > 640 || forceScroll)
        {
            // The first copy wraps to 640 after travelling two widths off the left edge. The
            // second wraps to 320 + width after width + 320. Both move 8 px per call.
            if (firstX <= 0 - width * 2)
            {
                firstX = 640;
            } else
            {
                firstX -= 8;
            }
            if (secondX <= 0 - width - 320)
            {
                secondX = 320 + width;
            } else
            {
                secondX -= 8;
            }
            int offset = 0;
            for (int index = 0; index < text.length(); index++)
            {
                // Characters are drawn one by one, and only those starting within 15 px of the 640
                // px screen.
                if (firstX + offset > -15 && firstX + offset < 655)
                {
                    drawOutlined(graphics, "" + text.charAt(index), firstX + offset, y, 0, fill, Graphics.TOP | Graphics.LEFT);
                }
                if (secondX + offset > -15 && secondX + offset < 655)
                {
                    drawOutlined(graphics, "" + text.charAt(index), secondX + offset, y, 0, fill, Graphics.TOP | Graphics.LEFT);
                }
                offset += font.charWidth(text.charAt(index));
            }

        } else
        {
            drawOutlined(graphics, text, (640 - width) / 2, y, 0, fill, Graphics.TOP | Graphics.LEFT);
        }
        // Positions are kept only for slot 0 (titleX/titleX2) and slot 1 (scrollX/scrollX2). The centred path stores
        // them back unchanged.
        if (slot == 0)
        {
            titleX = firstX;
            titleX2 = secondX;
        }
        if (slot == 1)
        {
            scrollX = firstX;
            scrollX2 = secondX;
        }
        graphics.setColor(0);
    }

    public static void moveItemCursor(int direction)
    {
        int next = itemCursor;
        int previous = itemCursor;
        if (direction == 1)
        {
            // sound.play(7) runs only when the selection can actually move.
            if (next <= freeItemCount - 2)
            {
                sound.play(7);
            }
            if (++next > freeItemCount - 2)
            {
                itemCursor = freeItemCount - 1;
            } else
            {
                itemCursor = next;
            }
            if (itemCursor > 2)
            {
                if (itemCursorRow < 2)
                {
                    itemCursorRow++;
                } else
                if (itemListTop < freeItemCount - 3)
                {
                    itemListTop++;
                }
            } else
            if (itemCursorRow < 2)
            {
                itemCursorRow++;
            }
        } else
        if (direction == -1)
        {
            if (next >= 1)
            {
                sound.play(7);
            }
            if (--next < 1)
            {
                itemCursor = 0;
            } else
            {
                itemCursor = next;
            }
            if (itemCursor < freeItemCount - 3)
            {
                if (itemListTop > 0 && itemCursorRow == 0)
                {
                    itemListTop--;
                    itemCursorRow = 0;
                } else
                if (itemCursorRow > 0)
                {
                    itemCursorRow--;
                }
            } else
            if (itemCursorRow > 0)
            {
                itemCursorRow--;
            }
        }
        if (freeItemCount <= 3)
        {
        }
        // scrollText and its scroll are rebuilt only when the selection changed.
        if (previous != itemCursor)
        {
            showItem(itemCursor);
        }
    }

    private static void paintItemSlots(Graphics graphics, int offsetY)
    {
        int drawn = 0;
        for (int slot = 0; slot < player.items.length; slot++)
        {
            if (player.items[slot] != -1)
            {
                // The slot that was just filled blinks while the timer runs
                if (slot != blinkSlot || slot == blinkSlot && blinkTimer % 4 != 0)
                {
//Slot body
                    slotX[32] = (short)(120 + 24 * drawn + 134);
                    // Filled slots are packed left at 24 px steps from x 254, whatever their slot
                    // number.
                    slotY[32] = (short)((320 + (font.getHeight() + 4) - 159 - 20) / 2 + 59 - 33 - offsetY);
                    slotFrames[32] = 0;
                    drawSlot(graphics, 32);
//Slot type
                    slotX[30] = (short)(120 + 24 * drawn + 134);
                    slotY[30] = (short)((320 + (font.getHeight() + 4) - 159 - 20) / 2 + 59 - 33 - offsetY);
                    slotFrames[30] = player.items[slot];
                    drawSlot(graphics, 30);

                }
                drawn++;
            }
        }

    }

    private static void paintItemList(Graphics graphics, int offsetY)
    {
        int row = 0;
        // Exactly three rows are drawn from itemListTop, so freeItems must hold at least itemListTop + 3 entries.
        for (int index = itemListTop; index < 3 + itemListTop; index++)
        {
            int rowY = (320 + (font.getHeight() + 4) - 159 - 20) / 2 + 68 - offsetY + 25 * row;
            slotFrames[58] = (byte)(itemCursorRow == index - itemListTop ? 0 : 1);
            slotX[58] = (short)(73 + 280);
            slotY[58] = (short)rowY;
            drawSlot(graphics, 58);
//Slot type
            slotFrames[30] = (byte)(freeItems[index] % 20 + (freeItems[index] >= 20 ? 0 : 6));
            slotX[30] = (short)(77 + 280);
            slotY[30] = (short)rowY;
            drawSlot(graphics, 30);
            if (freeItems[index] < 20)
            {
                slotFrames[37] = 0;
                slotX[37] = (short)(100 + 280);
                slotY[37] = (short)rowY;
                drawSlot(graphics, 37);
                row++;
            } else
            {
                row++;
            }
        }

    }

    public static void paintItemScreen(Graphics graphics, int text, int color, int unused)
    {

        paintTitle(graphics, text, color);
        if (helpShown)
        {
            skipPaint = true;
            paintText(graphics, false);
        } else
        {
//Green
            graphics.setColor(306432);
            graphics.fillRect(0, font.getHeight() + 4, 640, 320);
            int offsetY = font.getHeight() / 2;
//Blue
            graphics.setColor(21998);
            graphics.fillRect(0, font.getHeight() + 4, 640, (320 + (font.getHeight() + 4) - 159 - 20) / 2 - (font.getHeight() + 4));
            // A grid of 11 columns of 64 px covers the 640 px width. Its three rows start at y
            // 160.
            for (int tileRow = 0; tileRow < 3; tileRow++)
            {
                for (int tileColumn = 0; tileColumn < 11; tileColumn++)
                {
                    slotFrames[1] = 0;
                    slotX[1] = (short)(64 * tileColumn);
                    slotY[1] = (short)(160 + 64 * tileRow);
                    drawSlot(graphics, 1);
                }
            }
            graphics.drawImage(scenery, 0, (320 + (font.getHeight() + 4) - 159 - 20) / 2, Graphics.TOP | Graphics.LEFT);
            paintBackground(graphics);
            paintRacerPortrait(graphics, 47, 35, racerId, 232, (320 + (font.getHeight() + 4) - 159 - 20) / 2);
            paintParts(graphics, 232, (320 + (font.getHeight() + 4) - 159 - 20) / 2);
            paintIconBar(graphics);
            paintItemList(graphics, offsetY);
            paintItemSlots(graphics, offsetY);
            // The scrolling description turns red when the selected entry is below 20.
            if (freeItems[itemCursor] < 20)
            {
                graphics.setColor(255, 0, 0);
            } else
            {
                graphics.setColor(0xffffff);
            }
            drawScrolling(graphics, scrollText, scrollX, scrollX2, 300 - font.getHeight() - 2, 1, true);
            paintIconCursor(graphics);
        }
    }

    public static void paintParts(Graphics graphics, int x, int y)
    {
        // Part values 0 and 2 never get an overlay, and -1 marks an empty slot.
        if (racerStats[racerId][3] != 0 && racerStats[racerId][3] != 2)
        {
            paintPart(graphics, racerId, racerStats[racerId][3], x, y);
        }
        if (itemSlot1 != -1 && itemSlot1 != 0 && itemSlot1 != 2)
        {
            paintPart(graphics, racerId, itemSlot1, x, y);
        }
        if (itemSlot2 != -1 && itemSlot2 != 0 && itemSlot2 != 2)
        {
            paintPart(graphics, racerId, itemSlot2, x, y);
        }
    }

    public static void paintPart(Graphics graphics, int car, int part, int x, int y)
    {
        slotFrames[partSlots[part]] = partFrame;
        // partOffsets holds x/y offset pairs per car at index part * 2. Part 1 also draws sprite 41 with
        // the pair at 12 and 13.
        slotX[partSlots[part]] = (short)(x + 15 + partOffsets[car][part * 2]);
        slotY[partSlots[part]] = (short)(y + 70 + partOffsets[car][part * 2 + 1]);
        drawSlot(graphics, partSlots[part]);
        if (part == 1)
        {
            slotFrames[41] = partFrame;
            slotX[41] = (short)(x + 15 + partOffsets[car][12]);
            slotY[41] = (short)(y + 70 + partOffsets[car][13]);
            drawSlot(graphics, 41);
        }
    }

    public static int widestRacerName()
    {
        // These are the six name ids of racerTexts column 0, so the result is the widest name in the
        // table.
        String s = text(117);
        int width = font.stringWidth(s);
        String s1 = text(151);
        width = ((width - font.stringWidth(s1) <= 0) ? font.stringWidth(s1) : width);
        String s2 = text(30);
        width = ((width - font.stringWidth(s2) <= 0) ? font.stringWidth(s2) : width);
        String s3 = text(8);
        width = ((width - font.stringWidth(s3) <= 0) ? font.stringWidth(s3) : width);
        String s4 = text(81);
        width = ((width - font.stringWidth(s4) <= 0) ? font.stringWidth(s4) : width);
        String s5 = text(76);
        width = ((width - font.stringWidth(s5) <= 0) ? font.stringWidth(s5) : width);
        return width;
    }

    public static void prepareStandings()
    {
        int height = font.getHeight();
        startTitleScroll(125);
        buildIcons(4);
        extraRows = 2;
        rowGap = 2;
        headerGap = 7;
        int rowHeight;
        // Rows are at least 20 px plus the gap rowGap.
        if (font.getHeight() - 20 > 0)
        {
            rowHeight = height + rowGap;
        } else
        {
            rowHeight = 20 + rowGap;
        }
        // Unless championship is set, the page has one header row instead of two.
        if (extraRows > 0 && !championship)
        {
            extraRows--;
        }
        if (font.getHeight() - 20 > 0)
        {
            tableTop = (320 + (font.getHeight() + 4) - 20 - headerGap * extraRows - (4 + extraRows) * rowHeight + rowGap - rowGap - headerGap) / 2 + ((rowGap + headerGap) / 4) * 3;
        } else
        {
            // For example, a 16 px font gives rowHeight 22 and extraRows 1: tableTop = (340 - 20 - 23 - 88 - 7 -
            // 1) / 2 + 2 * 3 = 106.
            tableTop = (320 + (font.getHeight() + 4) - 20 - (headerGap + height) * extraRows - 4 * rowHeight + rowGap - rowGap - headerGap - 1) / 2 + ((rowGap + headerGap + 1) / 4) * 3;
        }
    }

    private static void paintRacerIcon(Graphics graphics, byte frame, int x, int y)
    {
        slotFrames[33] = frame;
        slotX[33] = (short)x;
        slotY[33] = (short)y;
        drawSlot(graphics, 33);
    }

    public static void paintStandings(Graphics graphics)
    {
        int x = 0;
        String suffix = null;

        int textOffsetY = 0;
        int iconOffsetY = 0;
        int height = font.getHeight();
        int maxWidth = widestRacerName();
        int top = tableTop;
        int rowHeight;
        if (font.getHeight() - 20 > 0)
        {
            rowHeight = height + rowGap;
            iconOffsetY = (height - 20) / 2;
        } else
        {
            rowHeight = 20 + rowGap;
            textOffsetY = (rowHeight - height) / 2 - 2;
        }
        int headerHeight = height + headerGap;
        // Without one or two header rows, the area above the table is filled as a plain band with
        // border lines.
        if (extraRows != 2 && extraRows != 1)
        {
            graphics.setColor(45056);
            graphics.fillRect(0, font.getHeight() + 4, 640, top - (font.getHeight() + 4) - 1);
            graphics.setColor(0);
            graphics.drawLine(0, font.getHeight() + 4, 640, font.getHeight() + 4);
            graphics.drawLine(0, top - 1 - 1, 640, top - 1 - 1);
        } else
        {
//Page header
            int suffixWidth = 0;
            String title;
            if (championship)
            {
                // A raceNumber of 10 shows text 32. Otherwise the title is numbered raceNumber + 1, and with
                // fixedTracks it uses text 18 + raceNumber.
                if (raceNumber != 10)
                {
                    if (fixedTracks)
                    {
                        title = (raceNumber + 1)
                            + ". "
                            + text(18 + raceNumber);
                    } else
                    {
                        title = (raceNumber + 1)
                            + ". "
                            + text(123);
                    }
                    suffix = "";
                } else
                {
                    title = text(32);
                    suffix = "";
                }
                suffixWidth = font.stringWidth("");
            } else
            {
                title = text(157);
            }
            int titleWidth = font.stringWidth(title);
            x = (640 - titleWidth - suffixWidth) / 2;
            graphics.drawImage(rowImage, 0, top, Graphics.TOP | Graphics.LEFT);
            drawOutlined(graphics, title, x, top + 5, 0, 16777215, Graphics.TOP | Graphics.LEFT);
            if (championship)
            {
                drawOutlined(graphics, suffix, x + titleWidth, top, 0, 16777215, Graphics.TOP | Graphics.LEFT);
            }
        }

        if (championship)
        {
            if (extraRows == 2)
            {
                String caption = text(107);
                int captionWidth = font.stringWidth(caption);
                int columnWidth = 40 + maxWidth;
                int captionX;
                int columnEnd;
                // The left column is as wide as the larger of the caption and 40 + the widest
                // name.
                if (columnWidth < captionWidth)
                {
                    captionX = 60 + 54;
                    columnEnd = 60 + 54 + captionWidth;
                } else
                {
                    captionX = 60 + 54 + ((40 + maxWidth) - captionWidth) / 2;
                    columnEnd = 60 + 54 + columnWidth;
                }
                graphics.drawImage(rowImage, 0, top + headerHeight, Graphics.TOP | Graphics.LEFT);
                drawOutlined(graphics, caption, captionX, top + headerHeight + 5, 0, 16777215, Graphics.TOP | Graphics.LEFT);
                String caption2 = text(116);
                int caption2Width = font.stringWidth(caption2);
                int caption2X = columnEnd + (640 - columnEnd - caption2Width) / 2 + 60 + 26;
                drawOutlined(graphics, caption2, caption2X, top + headerHeight + 5, 0, 16777215, Graphics.TOP | Graphics.LEFT);
                x = caption2X + caption2Width / 2;
            } else
            {
                x = (60 + 694 + maxWidth) / 2 + 60 + 26;
            }
        }
//Page
        int rowsTop = top + headerHeight * extraRows;
        int length;
        if (championship)
        {
            // The result page lists every ranking row. The other page always lists 4, reading ranking for
            // each, so ranking needs at least 4 rows.
            length = ranking.length;
        } else
        {
            length = 4;
        }
        if (!championship)
        {
            x = (600 - maxWidth) / 2;
        }
        rowsTop += 0;
        for (int row = 0; row < length; row++)
        {
            rowsTop += 0;
            graphics.drawImage(rowImage, 0, rowsTop + rowHeight * row - 3, Graphics.TOP | Graphics.LEFT);
            String name;
            if (championship)
            {
                name = text(racerTexts[ranking[row][0]][0]);
            } else
            if (row <= opponentCount)
            {
                name = text(racerTexts[ranking[row][0]][0]);
            } else
            {
                name = null;
            }
            if (championship)
            {
                paintRacerIcon(graphics, ranking[row][0], 114, rowsTop + iconOffsetY + rowHeight * row);
            } else
            if (row <= opponentCount)
            {
                paintRacerIcon(graphics, ranking[row][0], x, rowsTop + iconOffsetY + rowHeight * row);
            } else
            {
                paintRacerIcon(graphics, (byte)6, x, rowsTop + iconOffsetY + rowHeight * row);
            }
            int color;
            if (ranking[row][0] == racerId)
            {
                color = 16735653;
            } else
            {
                color = 0;
            }
            if (championship)
            {
                drawOutlined(graphics, name, 154, rowsTop + textOffsetY + rowHeight * row, color, 16777215, Graphics.TOP | Graphics.LEFT);
                // The number is centred on x.
                drawOutlined(graphics, "" + ranking[row][1], x, rowsTop + textOffsetY + rowHeight * row, color, 16777215, Graphics.HCENTER | Graphics.TOP);
            } else
            if (row <= opponentCount)
            {
                drawOutlined(graphics, name, x + 20 + 20, rowsTop + textOffsetY + rowHeight * row, color, 16777215, Graphics.TOP | Graphics.LEFT);
            } else
            {
                drawOutlined(graphics, "---", x + 20 + 20, rowsTop + textOffsetY + rowHeight * row, 7023108, 13131306, Graphics.TOP | Graphics.LEFT);
            }
        }

//Footer
        slotFrames[55] = 0;
        slotX[55] = 2;
        // The footer sits below ranking.length rows, even when fewer rows were drawn.
        slotY[55] = (short)(rowsTop + rowHeight * ranking.length - 1 - 1);
        drawSlot(graphics, 55);
        slotFrames[56] = 0;
        slotX[56] = 614;
        slotY[56] = (short)(rowsTop + rowHeight * ranking.length - 1 - 1);
        drawSlot(graphics, 56);
    }
    
    public static void paintStandingsScreen(Graphics g, int text, int color, int unused) {
        paintTitle(g, text, color);
        
        // When both flags are set, only the first layer is drawn.
        if (frameKept && painted)
        {
          return;
        }
        
        if (helpShown)
        {
          skipPaint = true;
          paintText(g, false);
        }
        else
        {
          g.setColor(unused);
          g.fillRect(0, font.getHeight()+4, 640, 320);
          g.setColor(306432);
          g.fillRect(0, 160, 640, 320);
          
          // tile the ground area
          for (int y = 0; y < 3; y++)
          {
            for (int x = 0; x < 11; x++)
            {
              slotFrames[1] = ((byte)(x % 2));
              slotX[1] = ((short)(64 * x));
              slotY[1] = ((short)(160 + 64 * y));
              
              drawSlot(g, 1);
            }
          }
          // Frame 6 when theme is 0, otherwise 5; the frame at x 608 below is one higher.
          slotFrames[1] = ((byte)((byte)(3 + ((theme == 0) ? 2 : 1)) + 1));
          slotX[1] = 0;
          slotY[1] = 266;
          drawSlot(g, 1);
          
          slotFrames[1] = ((byte)((byte)(3 + ((theme == 0) ? 2 : 1)) + 2));
          slotX[1] = 608;
          slotY[1] = 266;
          drawSlot(g, 1);
          
          paintBackground(g);
          paintStandings(g);
          paintIconBar(g);
        }
    }
    
    private static void describeNewItem()
    {
        scrollText = text(itemTexts[newItem][0]) + ": " + text(itemTexts[newItem][1]);
        startMessageScroll();
    }
    
    private static void prepareNewItem()
    {
        // newItem indexes itemTexts, so the text is rebuilt only when it is set.
        if (newItem != -1) {
            describeNewItem();
        }
        startTitleScroll(174);
    }
    
  public static void paintNewItemScreen(Graphics g, int text, int color, int unused, int unused2)
  {
    paintTitle(g, text, color);
    
    if (helpShown)
    {
      skipPaint = true;
      paintText(g, false);
    }
    else
    {
      g.setColor(306432);
      g.fillRect(0, font.getHeight() + 4, 640, 320);
      
      int halfLine = (font.getHeight() + 5) / 2;
      
      g.setColor(21998);
      // The strip ends where scenery is drawn: with a 16 px font the image top is (340 - 179) / 2 =
      // 80, so the strip is 60 px high starting at y 20.
      g.fillRect(0, font.getHeight() + 4, 640,
              (320 + (font.getHeight() + 4) - 159 - 20) / 2 - (font.getHeight() + 4));
      
      for (int y = 0; y < 3; y++)
      {
        for (int x = 0; x < 11; x++)
        {
          slotFrames[1] = 0;
          slotX[1] = ((short)(64 * x));
          slotY[1] = ((short)(160 + 64 * y));
          drawSlot(g, 1);
        }
      }
      
      g.drawImage(scenery, 0, (320 + (font.getHeight() + 4) - 159 - 20) / 2, Graphics.TOP | Graphics.LEFT);
      
      paintBackground(g);
      paintRacerPortrait(g, 47, 35, racerId, 232, (320 + (font.getHeight() + 4) - 159 - 20) / 2);
      paintParts(g, 232, (320 + (font.getHeight() + 4) - 159 - 20) / 2);
      
      // With a 16 px font this is 80 + 68 - 10 + 25 = 163.
      int iconY = (320 + (font.getHeight() + 4) - 159 - 20) / 2 + 68 - halfLine + 25;
      
      slotFrames[58] = 0;
      slotX[58] = 353;
      slotY[58] = ((short)(iconY));
      drawSlot(g, 58);
      
      slotFrames[30] = racerStats[racerId][3];
      slotX[30] = 357;
      slotY[30] = ((short)(iconY));
      drawSlot(g, 30);
      
      paintIconBar(g);
      
      g.setColor(16777215);
      
      drawScrolling(g, scrollText, scrollX, scrollX2, 300 - font.getHeight() - 2, 1, true);
    }
  }
  
  /**
   * Counts freeItems entries flagged through unlockedItems, which listFreeItems stores as index + 20.
   */
  private static int countOfferedItems()
  {
    int num = 0;
    for (int i = 0; i < freeItems.length; i++) {
      if (freeItems[i] > 19) {
        num++;
      }
    }
    return num;
  }
  
  private static int countCarriedItems()
  {
    int slots = 0;
    for (int i = 0; i < player.items.length; i++) {
      if (player.items[i] != -1) {
        slots++;
      }
    }
    return slots;
  }
  
  /**
   * Fills freeItems with the indexes 0..5 that player.items does not use, in ascending order, and sets freeItemCount to
   * their count.
   */
  private static void listFreeItems()
  {
    int slot = 0;
    byte[] used = { 0, 0, 0, 0, 0, 0 };
    freeItemCount = 6;
    
    for (int i = 0; i < player.items.length; i++) {
      if (player.items[i] != -1)
      {
        // Values in player.items must be distinct and in 0..5; a repeat lowers freeItemCount twice but marks one
        // entry, so freeItems would be too short for the unused entries.
        used[player.items[i]] = 1;
        freeItemCount--;
      }
    }
    
    freeItems = new byte[freeItemCount];
    
    // entries flagged in unlockedItems are stored offset by 20
    for (int channel = 0; channel < used.length; channel++) {
      if (used[channel] != 1)
      {
        if (unlockedItems[channel] == 1) {
          freeItems[slot] = ((byte)(channel + 20));
        } else {
          freeItems[slot] = ((byte)channel);
        }
        slot++;
      }
    }
  }
  
  /**
   * The result is always {3,-1,4,-1}, whatever the mode.
   */
  public static void buildSingleRaceSteps(int mode)
  {
    steps = new byte[4];
    steps[0] = 3;
    steps[1] = -1;
    steps[2] = 4;
    steps[3] = -1;
    step = 0;
  }
  
  /**
   * Builds steps as (id, -1) pairs for modes 1 to 3 and records the mode in stepMode; any other mode
   * leaves steps null.
   */
  public static void buildSteps(int mode)
  {
    steps = null;
    stepMode = ((byte)mode);
    
    if (mode == 1)
    {
      listFreeItems();
      
      int num;
      // listFreeItems must run first because countOfferedItems reads the freeItems it rebuilds.
      if ((countCarriedItems() < 2) && (countOfferedItems() > 1)) {
        num = 10;
      } else if ((countCarriedItems() < 3) && (countOfferedItems() <= 1)) {
        num = 8;
      } else {
        num = 4;
      }
      // Built as (id, -1) pairs: the first three ids are 3, 4, 5 and any after are 5, so num 10
      // gives {3,-1,4,-1,5,-1,5,-1,5,-1}.
      steps = new byte[num];
      for (int i = 0; i < steps.length - 1; i += 2) {
        if (i < 5)
        {
          steps[i] = ((byte)(3 + i / 2));
          steps[(i + 1)] = -1;
        }
        else
        {
          steps[i] = 5;
          steps[(i + 1)] = -1;
        }
      }
      step = 2;
    }
    else if ((mode == 3) || (mode == 2))
    {
      int num = 0;
      int num2 = 0;
      
      if (mode == 2)
      {
        listFreeItems();
        
        if ((countCarriedItems() < 2) && (countOfferedItems() > 1)) {
          num += 6;
        } else if ((countCarriedItems() < 3) && (countOfferedItems() <= 1)) {
          num += 4;
        }
      }
      else
      {
        if (newRacer != -1) {
          num += 2;
        }
        if (codeRacer != -1) {
          num += 2;
        }
        if (newItem != -1) {
          num2 += 2;
        }
      }
      // Always starts with the pair {4,-1}; with newRacer, codeRacer and newItem all set, mode 3 gives
      // {4,-1,6,-1,6,-1,7,-1}.
      steps = new byte[2 + (num + num2)];
      steps[0] = 4;
      steps[1] = -1;
      for (int i = 2; i < 2 + num; i += 2)
      {
        if (mode == 3) {
          steps[i] = 6;
        } else {
          steps[i] = 5;
        }
        steps[(i + 1)] = -1;
      }
      if (mode == 3) {
        for (int i = 2 + num; i < 2 + num + num2; i += 2)
        {
          steps[i] = 7;
          steps[(i + 1)] = -1;
        }
      }
      step = 0;
    }
  }
  
  public static void buildIcons(int mode)
  {
    helpShown = false;
    icons = null;
    
    switch (mode)
    {
    case 3: 
      icons = new int[5];
      icons[0] = 1;
      icons[1] = 3;
      icons[2] = 4;
      icons[3] = 0;
      icons[4] = 2;
      break;
    case 4: 
      // This case depends on the stepMode set by buildSteps: 1 or 2 gives four entries, 3 gives two, anything
      // else leaves icons null.
      if ((stepMode != 1) && (stepMode != 2))
      {
        if (stepMode == 3)
        {
          icons = new int[2];
          icons[0] = 1;
          icons[1] = 2;
        }
        break;
      }
      icons = new int[4];
      icons[0] = 5;
      icons[1] = 6;
      icons[2] = 0;
      icons[3] = 2;
      break;
    case 5: 
      {
        // Counts entries flagged in unlockedItems other than the one named by column 3 of row racerId.
        int pos = 0;
        for (int i = 0; i < unlockedItems.length; i++) {
          if ((unlockedItems[i] == 1) && (racerStats[racerId][3] != i)) {
            pos++;
          }
        }
        if (((itemSlot1 != -1) && (itemSlot2 != -1)) || ((pos == 0) && (itemSlot1 == -1)) || ((pos == 1) && (itemSlot1 != -1) && (itemSlot2 == -1)))
        {
          icons = new int[5];
          icons[0] = 5;
          icons[1] = 3;
          icons[2] = 4;
          icons[3] = 0;
          icons[4] = 2;
          break;
        }
        icons = new int[6];
        icons[0] = 1;
        icons[1] = 5;
        icons[2] = 3;
        icons[3] = 4;
        icons[4] = 0;
        icons[5] = 2;
        break;
      }
    case 6: 
      icons = new int[2];
      icons[0] = 1;
      icons[1] = 2;
      break;
    case 7: 
      icons = new int[2];
      icons[0] = 1;
      icons[1] = 2;
      break;
    default:
      break;
    }
    
    // The selection restarts at 0 whenever the list is rebuilt.
    icon = 0;
  }
  
  public static void prepareText(int stringId)
  {
    if (stringId == 41)
    {
      textLines = wrap(text(stringId) + "\n\n" + text(30) + " - " + text(175) + "\n" + text(81) + " - " + text(176) + "\n" + text(76) + " - " + text(177) + "\n" + text(160) + " - " + text(178) + "\n" + text(161) + " - " + text(179) + "\n" + text(162) + " - " + text(180) + "\n" + text(163) + " - " + text(181) + "\n" + text(164) + " - " + text(182) + "\n" + text(165) + " - " + text(183), font, 586);
    }
    else
    {
      textLines = wrap(text(stringId), font, 586);
    }
    lines = textLines;
    // With a 16 px font 14 lines fit, so textScrolls is set once the text runs past 14 lines.
    visibleLines = 231 / font.getHeight();
    firstLine = 0;
    textScrolls = false;
    if (lines.length > visibleLines) {
      textScrolls = true;
    }
  }
  
  // Splits the text into lines no wider than wrapWidth, preferring break characters.
  public static String[] wrap(String str, Font bigFont, int wrapWidth)
  {
    int totalWidth = 0;
    int maxCharWidth = 0;
    int q = 0;
    
    if (str == null)
    {
      totalWidth = 0;
      maxCharWidth = 0;
    }
    else
    {
      for (; q < str.length(); q++)
      {
        totalWidth += bigFont.charWidth(str.charAt(q));
        if (maxCharWidth < bigFont.charWidth(str.charAt(q))) {
          maxCharWidth = bigFont.charWidth(str.charAt(q));
        }
      }
    }
    if ((wrapWidth >= maxCharWidth) && (totalWidth != 0))
    {
      char[] breaks = { '\n', ' ', 
        ',', '?', '-', ':', ';', 
        '/', '.', '"', '!' };
      
      String dbase = "";
      int lineW = 0;
      int breakPos = -1;
      int lineStart = 0;
      int lineCount = 0;
      int wordW = 0;
      int overflowPos = -1;
      int lastFit = 0;
      
      for (int pos = 0; pos < str.length(); pos++)
      {
        char c = str.charAt(pos);
        
        // An explicit newline is honoured only when it is not the last char and the current line
        // still fits; otherwise it is measured like any other char.
        if ((c == '\n') && (pos != str.length() - 1) && (lineW <= wrapWidth))
        {
          String line = dbase + str.substring(lineStart, pos);
          dbase = line + "\n";
          lineCount++;
          lineStart = pos + 1;
          // A single space right after an explicit newline is skipped so the next line does not
          // start indented.
          if ((str.charAt(pos + 1) == ' ') && 
            (pos + 1 != str.length() - 1))
          {
            pos += 2;
            lineStart = pos;
          }
          breakPos = -1;
          lineW = bigFont.charWidth(str.charAt(pos));
          if ((lineW <= wrapWidth) && 
            (overflowPos == -1)) {
            lastFit = pos;
          }
        } else {
          lineW += bigFont.charWidth(c);
          
          if (overflowPos == -1)
          {
            wordW += bigFont.charWidth(c);
          }
          if ((lineW <= wrapWidth) && 
            (overflowPos == -1)) {
            lastFit = pos;
          }
          if ((lineW > wrapWidth) && (pos == str
            .length() - 1))
          {
            overflowPos = pos;
          }
          // Force a break when the line is over twice the width even with a break candidate, over
          // the width with none, or flagged as overflowing at a break char or at the last char.
          if ((lineW > wrapWidth * 2) || (
            (lineW > wrapWidth) && (breakPos == -1)) || (overflowPos != -1)) {
            String line;
            if (breakPos != -1)
            {
              if (lineStart == breakPos)
              {
                lastFit++;
                line = dbase + str.substring(lineStart, lastFit);
                
                lineStart = lastFit;
                pos = lastFit;
              }
              else if (breakPos < lineStart)
              {
                line = dbase + str.substring(breakPos, lineStart);
                
                breakPos++;
              }
              else
              {
                // A trailing space on the overflowing word does not count toward its width.
                if ((overflowPos != -1) && (str.charAt(overflowPos) == ' ') && 
                  (wordW - bigFont
                  .charWidth(' ') <= wrapWidth)) {
                  wordW -= bigFont.charWidth(' ');
                }
                // If the word since the last break char fits, break just after that char;
                // otherwise hard-cut after the last char that fit, so one long word is split
                // mid-word.
                if (wordW <= wrapWidth)
                {
                  breakPos++;
                  line = dbase + str.substring(lineStart, breakPos);
                  
                  lineStart = breakPos;
                  pos = breakPos;
                }
                else
                {
                  lastFit++;
                  line = dbase + str.substring(lineStart, lastFit);
                  
                  lineStart = lastFit;
                  pos = lastFit;
                }
              }
              breakPos = -1;
              overflowPos = -1;
              lastFit = 0;
              wordW = 0;
            }
            else
            {
              line = dbase + str.substring(lineStart, pos);
              
              lineStart = pos;
            }
            if ((str.charAt(pos) == ' ') && 
              (pos != str.length() - 1))
            {
              pos++;
              lineStart = pos;
            }
            lineW = bigFont.charWidth(str.charAt(pos));
            if ((lineW <= wrapWidth) && (overflowPos == -1)) {
              lastFit = pos;
            }
            dbase = line + "\n";
            lineCount++;
          }
        }
        if (pos != str.length() - 1)
        {
          for (int w = 0; w < breaks.length; w++)
          {
            if (str.charAt(pos) == breaks[w])
            {
              if (lineW <= wrapWidth)
              {
                // For a newline the break falls after it, so the newline is not copied into the
                // line.
                if (str.charAt(pos) == '\n') {
                  breakPos = pos + 1;
                } else {
                  breakPos = pos;
                }
                wordW = 0;
                overflowPos = -1;
              }
              else if (breakPos != -1)
              {
                overflowPos = pos;
              }
            }
          }
        }
        
        // The last char always flushes the remaining text as the final line.
        if (pos == str.length() - 1)
        {
          String line = dbase + str.substring(lineStart, pos + 1);
          
          lineCount++;
          dbase = line + "\n";
        }
      }
      
      String[] lines = new String[lineCount];
      int lineIndex = 0;
      int lineBegin = 0;
      // Every line in dbase ends with a newline; the bound check keeps the copy within lineCount
      // even if more newlines were stored.
      for (int index = 0; index < dbase.length(); index++) {
        if ((dbase.charAt(index) == '\n') && 
          (lineIndex < lines.length))
        {
          lines[lineIndex] = dbase.substring(lineBegin, index);
          
          lineBegin = index + 1;
          lineIndex++;
        }
      }
      return lines;
    }
    // Null or empty text, or a wrap width narrower than the widest char, yields one blank line and
    // never an empty array.
    return new String[] { " " };
  }
  

  public static void saveChampionship()
  {
    ByteArrayOutputStream baos = null;
    DataOutputStream dos = null;
    try
    {
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      
      // Record 3 is 12 bytes: four single bytes then standings row by row; loadChampionship must read them in the same
      // order.
      dos.writeByte(fixedTracks ? 1 : 0);
      dos.writeByte(raceNumber);
      dos.writeByte(savedItem1);
      dos.writeByte(savedItem2);
      
      for (int i = 0; i < standings.length; i++) {
        for (int q = 0; q < standings[i].length; q++) {
          dos.writeByte(standings[i][q]);
        }
      }
      writeByteStore(baos.toByteArray(), 3);
    }
    catch (Exception e) {}finally
    {
      try
      {
        baos.close();
        dos.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void loadChampionship()
  {
    byte[] buffer = readByteStore(3);
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try
    {
      bais = new ByteArrayInputStream(buffer);
      dis = new DataInputStream(bais);
      
      // Any failure is swallowed, leaving fields read before it updated and the rest unchanged.
      fixedTracks = dis.readByte() == 1;
      raceNumber = dis.readByte();
      savedItem1 = dis.readByte();
      savedItem2 = dis.readByte();
      
      for (int i = 0; i < standings.length; i++) {
        for (int q = 0; q < standings[i].length; q++) {
          standings[i][q] = dis.readByte();
        }
      }
    }
    catch (Exception e) {}finally
    {
      try
      {
        bais.close();
        dis.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void saveUnlocks()
  {
    ByteArrayOutputStream flags = null;
    DataOutputStream flags2 = null;
    try
    {
      flags = new ByteArrayOutputStream();
      flags2 = new DataOutputStream(flags);
      
      // Record 4 stores unlockedRacers and unlockedItems interleaved as six byte pairs, 12 bytes in all.
      for (int i = 0; i < unlockedRacers.length; i++)
      {
        flags2.writeByte(unlockedRacers[i]);
        flags2.writeByte(unlockedItems[i]);
      }
      writeByteStore(flags.toByteArray(), 4);
    }
    catch (Exception e) {}finally
    {
      try
      {
        flags.close();
        flags2.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void loadUnlocks()
  {
    byte[] buffer = readByteStore(4);
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try
    {
      bais = new ByteArrayInputStream(buffer);
      dis = new DataInputStream(bais);
      for (int i = 0; i < unlockedRacers.length; i++)
      {
        unlockedRacers[i] = dis.readByte();
        unlockedItems[i] = dis.readByte();
      }
    }
    catch (Exception e) {}finally
    {
      try
      {
        bais.close();
        dis.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void saveStatistics()
  {
    ByteArrayOutputStream baos = null;
    DataOutputStream dos = null;
    try
    {
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      
      // Record 2 stores six pairs of ints, 48 bytes; w reads them back in the same order.
      for (int i = 0; i < racerStatistics.length; i++)
      {
        dos.writeInt(racerStatistics[i][0]);
        dos.writeInt(racerStatistics[i][1]);
      }
      writeByteStore(baos.toByteArray(), 2);
    }
    catch (Exception e) {}finally
    {
      try
      {
        baos.close();
        dos.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void loadStatistics()
  {
    byte[] buffer = readByteStore(2);
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try
    {
      bais = new ByteArrayInputStream(buffer);
      dis = new DataInputStream(bais);
      for (int i = 0; i < racerStatistics.length; i++)
      {
        racerStatistics[i][0] = dis.readInt();
        racerStatistics[i][1] = dis.readInt();
      }
    }
    catch (Exception e) {}finally
    {
      try
      {
        bais.close();
        dis.close();
      }
      catch (Exception e) {}
    }
  }

	public static void paintText(Graphics graphics, boolean withHeader) {        // paints the text panel
		if (frameKept && painted) {
			return;
		}

		int rows = visibleLines;
		int offset = 0;

		// With fewer lines than visibleLines, only those lines are drawn and the panel is pushed down by the
		// unused rows; for example visibleLines=8, 5 lines and a 12-pixel font give offset 36.
		if (lines.length < visibleLines) {
			rows = lines.length;
			offset = (visibleLines - lines.length) * font.getHeight();
		}

		// The frame, side bars and icons are redrawn only when skipPaint is set. The flag is cleared
		// afterwards, so later calls repaint only the text area.
		if (skipPaint) {
			if (withHeader) {
				paintTrack(graphics);
				paintRacers(graphics);
				paintEffects(graphics);

				graphics.setColor(0);
				graphics.fillRect(0, 0, 200, 320);
				graphics.fillRect(440, 0, 640, 320);

				graphics.fillRect(0, 0, 640, 0);
				graphics.fillRect(0, 320, 640, 320);

				paintPlaces(graphics);
				paintActionIcon(graphics);
				paintEffectIcon(graphics);
				paintProgress(graphics);
				paintCountdown(graphics);
			}

			// frame corners
			slotFrames[27] = 0;
			// Sprite slot 27 is overwritten for each corner, so every frame and position must be
			// drawn before the next one is set.
			slotX[27] = 20;
			slotY[27] = (short) (5 + offset);
			drawSlot(graphics, 27);

			slotFrames[27] = 1;
			slotX[27] = 613;
			slotY[27] = (short) (5 + offset);
			drawSlot(graphics, 27);

			slotFrames[27] = 3;
			slotX[27] = 20;
			slotY[27] = 230;
			drawSlot(graphics, 27);

			slotFrames[27] = 2;
			slotX[27] = 613;
			slotY[27] = 230;
			drawSlot(graphics, 27);

			graphics.setColor(0);
			graphics.drawLine(27, 5 + offset, 613, 5 + offset);
			graphics.drawLine(27, 236, 613, 236);
			graphics.drawLine(20, 12 + offset, 20, 229);
			graphics.drawLine(619, 12 + offset, 619, 229);

			slotFrames[29] = 0;
			slotX[29] = 540;
			slotY[29] = 235;
			drawSlot(graphics, 29);

			slotFrames[35] = racerId;
			slotX[35] = 540;
			slotY[35] = 235;
			drawSlot(graphics, 35);

			slotFrames[28] = 0;
			slotX[28] = 560;
			slotY[28] = 236;
			drawSlot(graphics, 28);

			skipPaint = false;
		}

		// The text area is cleared on every call, so old lines never show through after scrolling.
		graphics.setColor(0xffffff);
		graphics.fillRect(27, 6 + offset, 586, 230 - offset);
		graphics.fillRect(21, 12 + offset, 598, 218 - offset);

		graphics.setColor(0);
		if (withHeader) {
			// Centers the sprite in a 32-pixel cell using the two sprites entries of its 5-entry
			// record; a value of 20 gives padding 6.
			int xPad = (32 - sprites[helpEntries[helpEntry][2] * 5 + 1]) / 2;
			int yPad = (32 - sprites[helpEntries[helpEntry][2] * 5 + 2]) / 2;

			slotFrames[helpEntries[helpEntry][2]] = (byte) helpEntries[helpEntry][3];
			slotX[helpEntries[helpEntry][2]] = (short) (27 + xPad);
			slotY[helpEntries[helpEntry][2]] = (short) (12 + yPad + offset);
			drawSlot(graphics, helpEntries[helpEntry][2]);
			graphics.drawString(helpTitle, 79, 12 + (32 - font.getHeight()) / 2 + offset, Graphics.TOP | Graphics.LEFT);
		}

		// scroll arrows
		if (textScrolls && firstLine > 0) {
			graphics.drawLine(611, 12 + font.getHeight() * (withHeader ? 3 : 0) + 3,
					617, 12 + font.getHeight() * (withHeader ? 3 : 0) + 3);
			graphics.drawLine(612, 12 + font.getHeight() * (withHeader ? 3 : 0) + 2,
					616, 12 + font.getHeight() * (withHeader ? 3 : 0) + 2);
			graphics.drawLine(613, 12 + font.getHeight() * (withHeader ? 3 : 0) + 1,
					615, 12 + font.getHeight() * (withHeader ? 3 : 0) + 1);
			graphics.drawLine(614, 12 + font.getHeight() * (withHeader ? 3 : 0),
					614, 12 + font.getHeight() * (withHeader ? 3 : 0));
		}
		// The down arrow shows only while lines remain below the visible window.
		if (textScrolls && lines.length - firstLine > visibleLines) {
			graphics.drawLine(611, 12 + font.getHeight() * ((withHeader ? 3 : 0) + visibleLines) - 3,
					617, 12 + font.getHeight() * ((withHeader ? 3 : 0) + visibleLines) - 3);
			graphics.drawLine(612, 12 + font.getHeight() * ((withHeader ? 3 : 0) + visibleLines) - 2,
					616, 12 + font.getHeight() * ((withHeader ? 3 : 0) + visibleLines) - 2);
			graphics.drawLine(613, 12 + font.getHeight() * ((withHeader ? 3 : 0) + visibleLines) - 1,
					615, 12 + font.getHeight() * ((withHeader ? 3 : 0) + visibleLines) - 1);
			graphics.drawLine(614, 12 + font.getHeight() * ((withHeader ? 3 : 0) + visibleLines),
					614, 12 + font.getHeight() * ((withHeader ? 3 : 0) + visibleLines));
		}

		// Lines are drawn from firstLine onward, so firstLine + rows must not exceed lines.length.
		for (int line = 0; line < rows; line++) {
			graphics.drawString(lines[line + firstLine], 27, 8 + font.getHeight() * (line + (withHeader ? 3 : 0)) + offset, Graphics.TOP | Graphics.LEFT);
		}
		// With frameKept set, later calls return at once until painted is cleared.
		painted = true;
	}

	public void init() {
		resources = getClass();
		midlet = this;

		System.out.println("Compiled on 12-04-2006");

		loadTexts();
		pauseText = text(106);
		resumeHint = text(121) + " " + text(111);
		startHint = text(121) + " " + text(112);
		loadingTitle = text(109);

		screen = -1;
		raceState = -1;

		backStack = new Vector();
		listSelections = new Vector();
		options = readFlags(1, 2);

		sound = new Sound();
		sound.reset(screen);

		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		if (byteStoreExists(4)) {
			loadUnlocks();
		}
		if (byteStoreExists(2)) {
			loadStatistics();
		}
	}

	public static void loadTexts() {
		a(readLanguageDescriptor());

		// The locale is uppercased when present; a null locale is passed on unchanged after the
		// default table is loaded.
		String locale = System.getProperty("microedition.locale");
		if (locale != null) locale = locale.toUpperCase();
		a(loadLanguage(locale));
	}

	private static void showScreen() {
		Displayable next = null;
		Thread loader = null;
		// When loading is set, screen 13 is forced. An existing game screen is reused, and only its running
		// flag is set.
		if (loading) {
			loader = new RaceLoader();
			screen = 13;
			if (canvas == null) {
				canvas = (MainCanvas) buildScreen(screen);
				canvas.start(true, true);
			} else {
				canvas.running = true;
			}
			next = canvas;
		} else if (screen != 11) {
			next = buildScreen(screen);
		}
		switch (screen) {
		case 1:
			splashPending = true;
			try {
				splash = Image.createImage("/icon90.png");
			} catch (Exception e) {
			}
			((MainCanvas) next).start(true, true);
			break;
		case 2:
			splashPending = true;
			try {
				splash = Image.createImage("/icon91.png");
			} catch (Exception e) {
			}
			((MainCanvas) next).start(true, true);
			sound.play(0);
			break;
		case 4:
			standings = new byte[4][2];
			if (backStack != null) {
				backStack.removeAllElements();
			}
			break;
		case 5:
		{
			form.append("\n\n");

			if (byteStoreExists(2)) {
				loadStatistics();
				int[] percent = new int[6];
				for (int j = 0; j < percent.length; j++) {
					if (racerStatistics[j][0] != 0) {
						// Values are stored as 1000 + racerStatistics[j][1]*100/racerStatistics[j][0] so the string
						// always has four digits, and chars 1..3 print as "x,yy"; for example {8,
						// 3} gives 1037, shown as "0,37", and {8, 8} gives 1100, shown as "1,00".
						// Integer division truncates.
						percent[j] = 1000 + racerStatistics[j][1] * 100 / racerStatistics[j][0];
					} else {
						percent[j] = 1000;
					}
				}

				int[] percentsOrder = new int[6];
				for (int j = 0; j < percentsOrder.length; j++) {
					percentsOrder[j] = j;
				}

				// The loop below reads percent[j] together with percentsOrder[j], so the two
				// arrays must stay index-aligned after this call.
				sort(percent, percentsOrder);

				int index = 1;
				for (int j = percent.length - 1; j >= 0; j--) {
					// Entries with unlockedRacers zero are left out, and the shown numbering counts only
					// listed entries.
					if (unlockedRacers[percentsOrder[j]] != 0) {
						char[] percentChars = ("" + percent[j]).toCharArray();

						form.append(" " + index + ". " + text(racerTexts[percentsOrder[j]][0]) + "\n  " + text(116) + ": " + racerStatistics[percentsOrder[j]][1] + "\n  " + text(123) + ": " + racerStatistics[percentsOrder[j]][0] + "\n  " + text(5) + ": " + percentChars[1] + "," + percentChars[2] + percentChars[3] + "\n\n");
						index++;
					}
				}
				// This leaves the switch so the all-zero list below is not appended as well.
				break;
			}
			int index = 1;
			for (int j = 0; j < racerStatistics.length; j++) {
				if (unlockedRacers[j] != 0) {
					form.append(" " + index + ". " + text(racerTexts[j][0]) + "\n  " + text(116) + ": 0\n  " + text(123) + ": 0\n  " + text(5) + ": 0,00\n\n");
					index++;
				}
			}
			break;
		}
		case 6:
			list.setSelectedFlags(options);
			break;
		case 8:
		{
			// Characters 8 and 9 of the date string give the two year digits printed after "20".
			char[] dateChars = "12-04-2006".toCharArray();
			StringItem item = new StringItem(null, "(c) 20" + dateChars[8] + dateChars[9] + ",\n"
					+ text(184) + "\n" + text(3) + "\n" + midlet.getAppProperty("MIDlet-Version"));
			form.append(item);
			break;
		}
		case 11:
			wantAllImages();
			wantAllSlots();
			loadImages();

			if (canvas == null) {
				canvas = (MainCanvas) buildScreen(screen);
				canvas.start(true, true);
			} else {
				pauseRequested = false;
				canvas.running = true;
			}

			pauseRequested = false;
			next = canvas;

			if (raceState != 2) {
			}
			break;
		case 18:
			if (!championship) {
				standings = new byte[4][2];
				list.setTitle(text(157));
			}
			break;
		case 21:
			for (int j = 0; j < 10; j++) {
				list.append(text(18 + j), null);
				// listTargets must be non-null here, because leaveScreen() sets it to null whenever a list screen is
				// left.
				listTargets.addElement(new Integer(18));
			}
			break;
		case 24:                             // help screen
		{
			String helpString = text(123) + "\n" + "\n" +
					text(112) + ": " + text(113) + "\n" +
					text(56) + ": " + text(79) + "\n" +
					text(57) + ": " + text(80) + "\n" +
					text(58) + ": " + text(1) + "\n" +
					text(55) + ": " + text(7) + "\n" +
					text(54) + ": " + text(52) + "\n" +
					text(115) + ": " + text(153) + "\n" +
					text(114) + ": " + text(150) + "\n" +
					text(111) + ": " + text(106) + " / " + text(15) + "\n" +
					text(110) + ": " + text(14) + "\n\n\n" +
					text(78) + "\n" + "\n" +
					text(112) + ", " + text(54) + ": " + text(126) + "\n" +
					text(56) + ": " + text(128) + "\n" +
					text(57) + ": " + text(129) + "\n" +
					text(58) + ": " + text(130) + "\n" +
					text(55) + ": " + text(127) + "\n" +
					text(110) + ": " + text(14);

			form.append(helpString);
			break;
		}
		case 26:
			for (int j = 0; j < 6; j++) {
				form.append("\n\n");
				form.append(text(racerTexts[j][0]));
				form.append("\n" + text(racerTexts[j][1]));
			}
			break;
		case 27:
			for (int j = 0; j < 6; j++) {
				form.append("\n\n");
				form.append(text(itemTexts[j][0]));
				form.append("\n" + text(itemTexts[j][1]));
			}
			break;
		case 28:
			for (int j = 0; j < 6; j++) {
				form.append("\n\n");
				form.append(text(pickupTexts[j][0]));
				form.append("\n" + text(pickupTexts[j][1]));
			}
			break;
		case 29:
			for (int j = 0; j < 6; j++) {
				form.append("\n\n");
				form.append(text(obstacleTexts[j][0]));
				form.append("\n" + text(obstacleTexts[j][1]));
			}
			break;
		case 31:
			form.append("\n\n" + text(30) + " - " + text(175) + "\n" + text(81) + " - " + text(176) + "\n" +
					text(76) + " - " + text(177) + "\n" + text(160) + " - " + text(178) + "\n" +
					text(161) + " - " + text(179) + "\n" + text(162) + " - " + text(180) + "\n" +
					text(163) + " - " + text(181) + "\n" + text(164) + " - " + text(182) + "\n" +
					text(165) + " - " + text(183));
			break;
		default:
			break;
		}

		if (next != null) {
			// The stored selection is restored only on a non-empty list in selection mode 1. It is
			// clamped to the last item, and a failing setSelectedIndex is ignored.
			if ((next instanceof List) && ((screenEntry >> 4 & 0xF) == 1) && ((List) next).size() > 0) {
				int selected = savedSelection(screen);
				if (selected >= ((List) next).size()) {
					selected = ((List) next).size() - 1;
				}
				try {
					((List) next).setSelectedIndex(selected, true);
				} catch (Exception e) {
				}
			}

			Host.show(next);

			shown = next;
		}

		// The thread is started only after the new displayable has been handed to Host.show().
		if (loader != null) {
			loader.start();
		}

		System.gc();
	}

	/**
	 * Runs when a screen is left. It saves the option flags from screen 6, then releases the form
	 * or the list according to the low nibble of screenEntry.
	 */
	private static void leaveScreen() {
		switch (screen) {
		case 1:
		case 2:
			System.gc();
			break;
		case 6:
			list.getSelectedFlags(options);
			if (!options[0]) {
				sound.stop();
			}
			writeFlags(options, 1);
			break;
		case 11:
			sound.stop();
			break;
		default:
			break;
		}

		switch (screenEntry & 0xF) {
			case 1: // form screen
				form = null;
				break;

			case 2: // list screen
				// The list selection is saved before list is dropped, and only when selection mode
				// 1 is set.
				if ((list != null) && ((screenEntry >> 4 & 0xF) == 1)) {
					saveSelection(screen, list.getSelectedIndex());
				}
				list = null;
				listTargets = null;
				break;

			default:
				break;
		}
	}

	public void runCommand(int command, boolean fromItem) {
		// Bits 0x400 and 0x800 mark the command kind, and the low 10 bits carry a screen id or
		// argument in the range 0..1023. 0x400 is checked first, so it wins if both bits are set.
		if ((command & 0x400) != 0) {
			pushScreen(screen);
			goTo(command & 0x3ff);
			return;
		}

		if ((command & 0x800) != 0) {
			showOverlay(command & 0x3ff);
			return;
		}

		if ((command & 0x3ff) == 6) {
			saveSelection(screen, 0);
			// Clearing bits 4..7 turns off the selection mode, so leaveScreen() does not store the selection
			// when leaving this screen.
			screenEntry &= ~0xf0;
			goTo(popScreen());
			return;
		}

		switch (command & 0x3ff) {
		case 1:
			destroyApp(true);
			break;
		case 2:
			// fixedTracks is true only when the first list item is chosen.
			if (list.getSelectedIndex() == 0) {
				fixedTracks = true;
			} else {
				fixedTracks = false;
			}

			if (!championship && fixedTracks) {
				goTo(21);
				break;
			}
			raceNumber = 0;
			goTo(11, true);
			break;
		case 5:
			loadChampionship();
			racerId = standings[0][0];
			goTo(11, true);
			break;
		case 7:
			deleteByteStore(2);
			// Statistics are reset to a fresh 6x2 zero table before the results screen is shown.
			racerStatistics = new int[6][2];
			goTo(5);
			break;
		case 8:
			// Round data is dropped before System.gc() so it can be collected. canvas must be
			// non-null at this point.
			itemSlot = 0;
			endCountdown = -1;
			d();

			progressBarImage = null;
			player = null;
			opponents = null;

			segmentTiles = null;
			pickups = null;
			segmentOrigins = null;

			effects = null;
			newEffect = null;

			raceToBuild = true;

			canvas.running = false;

			System.gc();

			goTo(4);
			break;
		case 14:
			opponentCount = list.getSelectedIndex();
			championship = false;
			goTo(18);
			break;
		case 15:
			opponentCount = 3;
			championship = true;

			if (byteStoreExists(3)) {
				goTo(17);
				break;
			}
			goTo(18);
			break;
		case 16:
			savedItem1 = -1;
			savedItem2 = -1;
			deleteByteStore(3);
			standings = new byte[4][2];
			goTo(18);
			break;
		case 17:
			if (championship) {
				goTo(16);
				break;
			}
			goTo(19);
			break;
		case 18:
			raceNumber = (byte) list.getSelectedIndex();
			goTo(11, true);
			break;
		case 20:
			goTo(23);
			break;
		case 21:
			goTo(24);
			break;
		case 22:
			goTo(25);
			break;
		case 23:
			goTo(26);
			break;
		case 24:
			goTo(30);
			break;
		case 25:
			goTo(27);
			break;
		case 26:
			goTo(28);
			break;
		case 27:
			goTo(29);
			break;
		case 28:
			goTo(31);
			break;
		case 29:
			goTo(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Same sequence as loadRaceImages(), but wantSlots covers 27..59 instead of 0..35.
	 */
	public static void loadMenuImages() {
		d();

		System.gc();
		wantAllImages();
		wantAllSlots();
		wantSlots(27, 59);
		loadImages();
	}

	public static void loadRaceImages() {
		d();

		System.gc();
		wantAllImages();
		wantAllSlots();
		wantSlots(0, 35);
		loadImages();
	}

    /**
     * Sets up the sub-state already stored in raceState, so the caller assigns raceState first.
     */
    private static void enterRaceState() {
        switch (raceState) {
            case 0:
                racerId = 0;
                addRacer(racerId, true, 0, racerStats[racerId][0], racerStats[racerId][1],
                        racerStats[racerId][2], racerStats[racerId][3], itemSlot1, itemSlot2, 0);
                racerId = -1;
                itemSlot1 = -1;
                itemSlot2 = -1;
                newRacer = -1;
                codeRacer = -1;
                newItem = -1;
                ranking = null;
                loadMenuImages();

                // Built once and reused. scenery is assigned before drawing, so later calls skip this
                // even if drawing stopped at an ignored exception.
                if (scenery == null) {
                    scenery = Image.createImage(640, 131);
                    Graphics g = scenery.getGraphics();
                    try {
                        for (int i = 0; i < 640; i++) g.drawImage(images[40], i, 0, Graphics.TOP | Graphics.LEFT);
                    } catch (Exception e) {
                    }
                }
                if (rowImage == null) {
                    rowImage = Image.createImage(640, 23);
                    Graphics g = rowImage.getGraphics();
                    try {
                        g.drawImage(images[50], 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(images[50], 626, 0, Graphics.TOP | Graphics.LEFT);
                        // Pieces go every 66 px from 7: 7, 73, ..., 535, then 601 is clamped to
                        // 567 so the last piece stays left of the end piece at 626.
                        for (int i = 7; i < 640; i += 66)
                            g.drawImage(images[51], i < 567 ? i : 567, 0, Graphics.TOP | Graphics.LEFT);
                    } catch (Exception e) {
                    }
                }
                // Cleared so a key pressed before this setup is not consumed by the first tick.
                key = 0;
                if (championship && byteStoreExists(3)) {
                    // leaveRaceState dispatches on raceState, so raceState is set to 3 only to run its case 3, then put
                    // back to 0 before buildSteps(2).
                    raceState = 3;
                    leaveRaceState();
                    raceState = 0;
                    buildSteps(2);
                } else {
                    buildSingleRaceSteps(1);
                }
                setRaceState(steps[step]);
                break;

            case 1:
                if (raceToBuild) {
                    showBar = true;
                    progressKnown = false;
                    progress = 0;
                    bounceStep = 40;
                    // State 8 makes n drop every key except -7, and -7 is also ignored in state 8.
                    raceState = 8;
                    new RaceBuilder().start();
                }
                break;

            case 2:
                sound.stop();
                break;

            // States 3 to 6 reset the same fields to the same start values; keep these blocks in
            // step with each other and with the field initialisers.
            case 3:
                frameKept = false;
                drift1X = -51;
                drift1Y = 0;
                drift1Speed = 0;
                drift2X = 641;
                drift2Y = 0;
                drift2Speed = 0;
                carX = 641;
                carY = 0;
                carSpeed = 0;
                carFrame = 0;
                carMode = 0;
                carWait = random(10, 50);
                prepareRacerChoice();
                buildIcons(3);
                break;

            case 4:
                frameKept = false;
                drift1X = -51;
                drift1Y = 0;
                drift1Speed = 0;
                drift2X = 641;
                drift2Y = 0;
                drift2Speed = 0;
                carX = 641;
                carY = 0;
                carSpeed = 0;
                carFrame = 0;
                carMode = 0;
                carWait = random(10, 50);
                itemSlot1 = -1;
                itemSlot2 = -1;
                // loadMenuImages() runs only when raceNumber is positive.
                if (raceNumber > 0) loadMenuImages();
                raceToBuild = true;
                prepareStandings();
                break;

            case 5:
                frameKept = false;
                drift1X = -51;
                drift1Y = 0;
                drift1Speed = 0;
                drift2X = 641;
                drift2Y = 0;
                drift2Speed = 0;
                carX = 641;
                carY = 0;
                carSpeed = 0;
                carFrame = 0;
                carMode = 0;
                carWait = random(10, 50);
                frameKept = false;
                prepareItemChoice();
                buildIcons(5);
                // Fires only while blinkSlot is set; tick's case 5 clears blinkSlot when the countdown in blinkTimer runs
                // out.
                if (blinkSlot != -1) sound.play(6);
                break;

            case 6:
                frameKept = false;
                drift1X = -51;
                drift1Y = 0;
                drift1Speed = 0;
                drift2X = 641;
                drift2Y = 0;
                drift2Speed = 0;
                carX = 641;
                carY = 0;
                carSpeed = 0;
                carFrame = 0;
                carMode = 0;
                carWait = random(10, 50);
                buildIcons(6);
                break;

            case 7:
                frameKept = false;
                prepareNewItem();
                buildIcons(7);
                break;
        }
    }

    /**
     * Extra preparation for the sub-state in raceState; states 2 and 5 to 9 do nothing here.
     */
    private static void leaveRaceState() {
        switch (raceState) {
            case 0:
                selection = 0;
                labelWidth = widestLabel();
                break;

            case 1:
                fillRanking();
                selection = 0;
                break;

            case 3:
                if (championship && byteStoreExists(3)) {
                    racerId = standings[0][0];
                } else {
                    drawNewOpponents = true;
                    racerId = unlockedIds[selection];
                }
                // opponents and ranking are cleared first, so the null test after createOpponents() and buildSteps(1) shows
                // whether either of them filled ranking; if not, fillRanking() does.
                opponents = null;
                ranking = null;
                createOpponents();
                buildSteps(1);
                if (ranking == null) fillRanking();
                sound.play(22 + racerId);
                break;

            case 4:
                blinkSlot = -1;
                break;
        }
    }

    /**
     * Per-tick update. It reads the key left in key by keyPressed.
     */
    public static void tick() {
        switch (screen) {
            case 11:
                switch (raceState) {
                    case 1:
                        // countdown counts down from 40. sound.play(1) fires only on the tick where it is
                        // still 40, and steerOpponents() runs only once it has reached 0.
                        if (countdown == 40) sound.play(1);

                        if (countdown > 0) countdown--;
                        playerInput();
                        // endCountdown == -1 means no end countdown is running; only then are the entries
                        // moved. player takes index 0 and opponents[i] takes i + 1, so opponents must hold at
                        // least opponentCount - 1 entries.
                        if (endCountdown == -1) {
                            collide(player, 0);
                            for (int i = 0; i < opponentCount - 1; i++) {
                                collide(opponents[i], i + 1);
                            }
                            if (countdown == 0) steerOpponents();
                            moveRacers();
                        }
                        moveView();
                        // A positive endCountdown drops by one each tick. When it reaches 0, the block
                        // below runs once and sets it back to -1.
                        if (endCountdown > 0) {
                            endCountdown--;
                        } else if (endCountdown != -1) {
                            // Values are saved into savedItem1 and savedItem2 before the slots are cleared to
                            // -1.
                            savedItem1 = player.items[1];
                            savedItem2 = player.items[2];
                            player.items[1] = -1;
                            player.items[2] = -1;
                            itemSlot = 0;
                            if (championship) {
                                if (raceNumber >= 10) {
                                    buildSteps(3);
                                    setRaceState(steps[step]);
                                } else {
                                    buildSteps(2);
                                    setRaceState(steps[step]);
                                }
                            } else {
                                canvas.running = false;
                                goTo(22);
                            }
                            endCountdown = -1;
                            messagePrepared = false;
                        }
                        if (pauseRequested) {
                            messagePrepared = false;
                            setRaceState(2);
                        }
                        break;

                    case 2:
                        // Canvas.KEY_NUM0 leaves state 2 and clears racerCodeEntered; if
                        // pausedInHelp was set by KEY_NUM0 in state 9, the flag is consumed, skipPaint is set and
                        // state 9 follows instead of 1.
                        if (key == Canvas.KEY_NUM0) {
                            racerCodeEntered = new byte[racerCode.length];
                            codeLength = 0;
                            pauseRequested = false;
                            key = 0;
                            if (pausedInHelp) {
                                pausedInHelp = false;
                                skipPaint = true;
                                setRaceState(9);
                                break;
                            }
                            setRaceState(1);
                            break;
                        }
                        if (championship) {
                            boolean goalReached1 = true;
                            boolean goalReached2 = true;
                            enterDigit(speedCodeEntered, false);
                            enterDigit(unlockCodeEntered, false);
                            boolean goalReached3 = true;
                            enterDigit(racerCodeEntered, true);
                            // A goal stays reachable while its recorded prefix of codeLength entries
                            // matches its target.
                            for (int i = 0; i < codeLength; i++) {
                                if (racerCode[i] != racerCodeEntered[i]) {
                                    goalReached3 = false;
                                }
                                if (speedCode[i] != speedCodeEntered[i]) {
                                    goalReached1 = false;
                                }
                                if (unlockCode[i] != unlockCodeEntered[i]) {
                                    goalReached2 = false;
                                }
                            }
                            // This goal completes only while unlockedRacers[5] != 1 and then sets it, so it
                            // fires once.
                            if (goalReached3 && (codeLength == racerCode.length)
                                    && unlockedRacers[5] != 1) {
                                unlockedRacers[5] = 1;
                                codeRacer = 5;
                                saveUnlocks();
                                sound.play(27);
                            } else if (goalReached1 && (codeLength == speedCode.length)) {
                                speedCodeOn = true;
                            } else if (goalReached2 && (codeLength == unlockCode.length)) {
                                // Sets every flag in unlockedRacers and unlockedItems.
                                for (int i = 0; i < unlockedRacers.length; i++) {
                                    unlockedRacers[i] = 1;
                                    unlockedItems[i] = 1;
                                }
                                saveUnlocks();
                            }
                            // restart the sequence once no goal can be completed any more
                            if ((codeLength > racerCode.length - 1 || !goalReached3)
                                    && (codeLength > speedCode.length - 1 || !goalReached1)
                                    && (codeLength > unlockCode.length - 1 || !goalReached2)) {
                                // Once codeLength reaches 6, it exceeds every length minus one, so a full
                                // buffer is always cleared.
                                racerCodeEntered = new byte[racerCode.length];
                                codeLength = 0;
                            }
                        }
                        break;

                    case 3:
                        raceMenuInput();
                        break;

                    case 4:
                        raceMenuInput();
                        break;

                    case 5:
                        raceMenuInput();
                        if (blinkTimer > -1) {
                            blinkTimer--;
                            // blinkTimer == -1 means idle. The step that takes it below 0 is the only one
                            // that clears blinkSlot.
                            if (blinkTimer < 0) blinkSlot = -1;
                        }
                        break;

                    case 6:
                        raceMenuInput();
                        break;

                    case 7:
                        raceMenuInput();
                        break;

                    case 9:

                        // key is cleared after this switch, so each press acts on one tick only.
                        switch (key) {
                            case -6:
                            case -5:
                            case Canvas.KEY_NUM5:
                                raceState = 1;
                                break;

                            case Canvas.KEY_NUM8:
                            case -2:
                                // Scrolling applies only while textScrolls is set. Moving down is allowed
                                // while lines.length - firstLine > visibleLines: with 10 entries and visibleLines = 4, firstLine stops at
                                // 6. Any move clears painted.
                                if (textScrolls && lines.length - firstLine > visibleLines) {
                                    firstLine++;
                                    painted = false;
                                }
                                break;

                            case Canvas.KEY_NUM2:
                            case -1:
                                if (textScrolls && firstLine > 0) {
                                    firstLine--;
                                    painted = false;
                                }
                                break;

                            case Canvas.KEY_NUM0:
                                pausedInHelp = true;
                                setRaceState(2);
                                break;
                        }
                        key = 0;
                        break;
                }
                break;
        }
    }

    /**
     * Touch handler. Only action 1 does anything, and it always returns 1. Taps become key codes
     * passed to keyPressed, so tick handles them like key presses.
     */
    public byte touch(int x, int y, int action) {
        if (action == 1) {
            touch:
            switch (screen) {
                case 11:
                    switch (raceState) {
                        case 1:
                            // Only while player.place == 0. Otherwise the tap ends at the KEY_NUM5
                            // below.
                            if (player.place == 0) {
                                if (x >= 620 && x <= 638 && y >= 130 && y <= 148) {
                                    keyPressed(Canvas.KEY_NUM1);
                                    return 1;
                                }
                                if (x >= 620 && x <= 638 && y >= 154 && y <= 172) {
                                    keyPressed(Canvas.KEY_NUM7);
                                    return 1;
                                }
                                // A tap within a 16 px square around the player sends 5.
                                if (x >= player.x - 16 && x <= player.x + 16 && y >= player.y - 16 && y <= player.y + 16) {
                                    keyPressed(Canvas.KEY_NUM5);
                                    return 1;
                                }
                                // For player.heading, 0 and 4 test above or below within 160 px
                                // horizontally, and 2 and 6 test left or right within 160 px
                                // vertically, each pair with mirrored keys. Odd values choose 8 or
                                // 2 by quadrant.
                                switch (player.heading) {
                                    case 0:
                                        if (y < player.y - 16 && x >= player.x - 160 && x <= player.x + 160) {
                                            keyPressed(Canvas.KEY_NUM2);
                                            break;
                                        }

                                        if (y > player.y + 16 && x >= player.x - 160 && x <= player.x + 160) {
                                            keyPressed(Canvas.KEY_NUM8);
                                            break;
                                        }

                                        // 32-pixel cell of the player inside the current 4x4 tile
                                        tileOffsetX = player.x - (segmentOrigins[player.segment][0] + TownsmenRacing.viewX);
                                        tileOffsetY = player.y - (segmentOrigins[player.segment][1] + viewY);
                                        cellColumn = (byte) (tileOffsetX / 32);
                                        cellRow = (byte) (tileOffsetY / 32);

                                        // An offset of 128 or more gives a cell index above 3,
                                        // which is folded to 0.
                                        if (cellColumn > 3) cellColumn = 0;
                                        if (cellRow > 3) cellRow = 0;

                                        // cell is row * 4 + column. For example, tileOffsetX = 70 and tileOffsetY =
                                        // 100 give cellColumn = 2, cellRow = 3 and cell = 14, so 14 % 4 = 2 is
                                        // the column and 14 / 4 = 3 is the row.
                                        cell = (byte) (cellRow * 4 + cellColumn);
                                        // In columns 0 to 1, a tap to the right sends 6; in
                                        // columns 2 to 3, a tap to the left sends 4. A tap on the
                                        // same side sends nothing.
                                        if (cell % 4 < 2 && x > player.x) {
                                            keyPressed(Canvas.KEY_NUM6);
                                        } else if (cell % 4 >= 2 && x < player.x) {
                                            keyPressed(Canvas.KEY_NUM4);
                                        }
                                        break;

                                    case 1:
                                        if (x < player.x - 16 && y > player.y + 16) {
                                            keyPressed(Canvas.KEY_NUM8);
                                        } else {
                                            keyPressed(Canvas.KEY_NUM2);
                                        }
                                        break;

                                    case 2:
                                        if (x < player.x - 16 && y >= player.y - 160 && y <= player.y + 160) {
                                            keyPressed(Canvas.KEY_NUM8);
                                            break;
                                        }

                                        if (x > player.x + 16 && y >= player.y - 160 && y <= player.y + 160) {
                                            keyPressed(Canvas.KEY_NUM2);
                                            break;
                                        }

                                        tileOffsetX = player.x - (segmentOrigins[player.segment][0] + TownsmenRacing.viewX);
                                        tileOffsetY = player.y - (segmentOrigins[player.segment][1] + viewY);
                                        cellColumn = (byte) (tileOffsetX / 32);
                                        cellRow = (byte) (tileOffsetY / 32);

                                        if (cellColumn > 3) cellColumn = 0;
                                        if (cellRow > 3) cellRow = 0;

                                        cell = (byte) (cellRow * 4 + cellColumn);
                                        // Case 2 tests the row against y instead of the column
                                        // against x.
                                        if (cell / 4 < 2 && y > player.y) {
                                            keyPressed(Canvas.KEY_NUM6);
                                        } else if (cell / 4 >= 2 && y < player.y) {
                                            keyPressed(Canvas.KEY_NUM4);
                                        }
                                        break;

                                    case 3:
                                        if (x < player.x - 16 && y < player.y - 16) {
                                            keyPressed(Canvas.KEY_NUM8);
                                        } else {
                                            keyPressed(Canvas.KEY_NUM2);
                                        }
                                        break;

                                    case 4:
                                        if (y < player.y - 16 && x >= player.x - 160 && x <= player.x + 160) {
                                            keyPressed(Canvas.KEY_NUM8);
                                            break;
                                        }

                                        if (y > player.y + 16 && x >= player.x - 160 && x <= player.x + 160) {
                                            keyPressed(Canvas.KEY_NUM2);
                                            break;
                                        }

                                        tileOffsetX = player.x - (segmentOrigins[player.segment][0] + TownsmenRacing.viewX);
                                        tileOffsetY = player.y - (segmentOrigins[player.segment][1] + viewY);
                                        cellColumn = (byte) (tileOffsetX / 32);
                                        cellRow = (byte) (tileOffsetY / 32);

                                        if (cellColumn > 3) cellColumn = 0;
                                        if (cellRow > 3) cellRow = 0;

                                        cell = (byte) (cellRow * 4 + cellColumn);
                                        // Case 4 uses the same test as case 0 with 4 and 6
                                        // swapped.
                                        if (cell % 4 < 2 && x > player.x) {
                                            keyPressed(Canvas.KEY_NUM4);
                                        } else if (cell % 4 >= 2 && x < player.x) {
                                            keyPressed(Canvas.KEY_NUM6);
                                        }
                                        break;

                                    case 5:
                                        if (x > player.x + 16 && y < player.y - 16) {
                                            keyPressed(Canvas.KEY_NUM8);
                                        } else {
                                            keyPressed(Canvas.KEY_NUM2);
                                        }
                                        break;

                                    case 6:
                                        if (x < player.x - 16 && y >= player.y - 160 && y <= player.y + 160) {
                                            keyPressed(Canvas.KEY_NUM2);
                                            break;
                                        }

                                        if (x > player.x + 16 && y >= player.y - 160 && y <= player.y + 160) {
                                            keyPressed(Canvas.KEY_NUM8);
                                            break;
                                        }

                                        tileOffsetX = player.x - (segmentOrigins[player.segment][0] + TownsmenRacing.viewX);
                                        tileOffsetY = player.y - (segmentOrigins[player.segment][1] + viewY);
                                        cellColumn = (byte) (tileOffsetX / 32);
                                        cellRow = (byte) (tileOffsetY / 32);

                                        if (cellColumn > 3) cellColumn = 0;
                                        if (cellRow > 3) cellRow = 0;

                                        cell = (byte) (cellRow * 4 + cellColumn);
                                        if (cell / 4 < 2 && y > player.y) {
                                            keyPressed(Canvas.KEY_NUM4);
                                        } else if (cell / 4 >= 2 && y < player.y) {
                                            keyPressed(Canvas.KEY_NUM6);
                                        }
                                        break;

                                    case 7:
                                        if (x > player.x + 16 && y > player.y + 16) {
                                            keyPressed(Canvas.KEY_NUM8);
                                        } else {
                                            keyPressed(Canvas.KEY_NUM2);
                                        }
                                        break;
                                }
                            }
                            // This leaves only the raceState switch, so the corner buttons below are
                            // also checked. keyPressed keeps only the latest key in key.
                            break;

                        case 2:
                        case 9:
                            break;

                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            // States 3 to 7 never reach the corner buttons: every path returns or
                            // leaves through break touch.
                            if (x >= 620 && x <= 638 && y >= 300 && y <= 318) {
                                keyPressed(-7);
                                return 1;
                            }
                            // While helpShown is set, the upper and lower halves of the right edge
                            // scroll.
                            if (helpShown && x >= 620 && y >= 0 && y <= 300) {
                                if (y >= 150) {
                                    keyPressed(Canvas.KEY_NUM8);
                                } else {
                                    keyPressed(Canvas.KEY_NUM2);
                                }
                                return 1;
                            }
                            // The strip has 20 px slots, with icon = (x - 2) / 20, so x = 45 selects
                            // slot 2. While helpShown is set, any other tap sends 5 without changing icon.
                            if ((x >= 2 && x < 2 + (20 * icons.length) && y >= 300 && y <= 320) || helpShown) {
                                if (!helpShown) {
                                    icon = (x - 2) / 20;
                                }
                                keyPressed(Canvas.KEY_NUM5);
                                return 1;
                            }
                            break touch;

                        default:
                            break touch;
                    }

                    // Reached only in states 1, 2 and 9.
                    if (x >= 2 && x <= 20 && y >= 25 && y <= 43) {
                        keyPressed(-7);
                        return 1;
                    }
                    if (x >= 2 && x <= 20 && y >= 44 && y <= 62) {
                        keyPressed(Canvas.KEY_NUM0);
                        return 1;
                    }
                    // In state 2, a 3x3 grid split at x 213 and 426 and at y 106 and 212 sends
                    // keys 1 to 9; y above 320 sends nothing. In state 9, or with player.place != 0, the
                    // tap sends 5, which in state 9 returns to state 1.
                    if (raceState != 9 && player.place == 0) {
                        // 3x3 keypad grid over the screen
                        if (raceState == 2) {
                            if (y < 106) {
                                if (x < 213) {
                                    keyPressed(Canvas.KEY_NUM1);
                                } else if (x < 426) {
                                    keyPressed(Canvas.KEY_NUM2);
                                } else {
                                    keyPressed(Canvas.KEY_NUM3);
                                }
                                return 1;
                            }
                            if (y < 212) {
                                if (x < 213) {
                                    keyPressed(Canvas.KEY_NUM4);
                                } else if (x < 426) {
                                    keyPressed(Canvas.KEY_NUM5);
                                } else {
                                    keyPressed(Canvas.KEY_NUM6);
                                }
                                return 1;
                            }
                            if (y <= 320) {
                                if (x < 213) {
                                    keyPressed(Canvas.KEY_NUM7);
                                } else if (x < 426) {
                                    keyPressed(Canvas.KEY_NUM8);
                                } else {
                                    keyPressed(Canvas.KEY_NUM9);
                                }
                                return 1;
                            }
                        }
                        // Leaves the touch switch without sending a key.
                        break;
                    }
                    keyPressed(Canvas.KEY_NUM5);
                    return 1;
            }
        }
        return (byte) 1;
    }

    /**
     * Key entry point. -7 is acted on at once; every other code is stored in key for the next tick
     * of tick.
     */
    public void keyPressed(int keyCode) {
        switch (screen) {
            case 11:
                if (keyCode == -7) {
                    // -7 is ignored in states 6, 7 and 8, in state 4 once raceNumber reaches 10, and
                    // while the endCountdown countdown runs.
                    if (raceState != 8 && raceState != 6 && raceState != 7
                            && (raceState != 4 || raceNumber < 10) && endCountdown == -1) {
                        canvas.running = false;
                        goTo(12);
                    }
                    return;
                }
                switch (raceState) {
                    case 8:
                        return;

                    default:
                        // Overwrites any earlier key, so only the last one before a tick counts.
                        key = keyCode;
                        return;
                }
        }
    }

    public static void keyReleased(int x) {
    }

	public static void moveView() {

		// These are recomputed on every call so that changes to scrollLeft..scrollBottom take effect. With the
		// defaults the centre is (320, 240).
		scrollCentreX = scrollLeft + (scrollRight - scrollLeft) / 2;
		scrollCentreY = scrollTop + (scrollBottom - scrollTop) / 2;

		// clamp x into the scroll area
		if (player.x < scrollLeft) {
			// The world offset and every opponent shift by the same amount as the player, so
			// relative positions on the track are unchanged.
			viewX += scrollLeft - player.x;
			for (int k = 0; k < opponentCount; k++) {
				opponents[k].x += scrollLeft - player.x;
			}
			player.x = scrollLeft;
		}
		else if (player.x > scrollRight) {
			viewX -= player.x - scrollRight;
			for (int k = 0; k < opponentCount; k++) {
				opponents[k].x -= player.x - scrollRight;
			}
			player.x = scrollRight;
		}

		// clamp y into the scroll area
		if (player.y < scrollTop) {
			viewY += scrollTop - player.y;
			for (int k = 0; k < opponentCount; k++) {
				opponents[k].y += scrollTop - player.y;
			}
			player.y = scrollTop;
		}
		else if (player.y > scrollBottom) {
			viewY -= player.y - scrollBottom;
			for (int k = 0; k < opponentCount; k++) {
				opponents[k].y -= player.y - scrollBottom;
			}
			player.y = scrollBottom;
		
		}

		// scroll step: from speed, halved again on diagonal directions
		int z = player.speed * 2;
		
		// Odd directions get a quarter of speed*2 and even ones a half, never below 1, so easing never
		// stalls at speed 0. For example, speed=3 gives 3 on even directions and 1 on odd ones. A
		// direction outside 0..7 keeps the full speed*2.
		switch (player.heading) {
		case 0:
			z = (((z / 2) < (1)) ? (1) : (z / 2));
			break;
		case 1:
			z = (((z / 2 / 2) < (1)) ? (1) : (z / 2 / 2));
			break;
		case 2:
			z = (((z / 2) < (1)) ? (1) : (z / 2));
			break;
		case 3:
			z = (((z / 2 / 2) < (1)) ? (1) : (z / 2 / 2));
			break;
		case 4:
			z = (((z / 2) < (1)) ? (1) : (z / 2));
			break;
		case 5:
			z = (((z / 2 / 2) < (1)) ? (1) : (z / 2 / 2));
			break;	
		
		case 6:
			z = (((z / 2) < (1)) ? (1) : (z / 2));
			break;
		case 7:
			z = (((z / 2 / 2) < (1)) ? (1) : (z / 2 / 2));
			break;
		}
		
		// ease x toward the centre
		if (player.x < scrollCentreX) {
			if (z > scrollCentreX - player.x) {
				// The step is capped at the remaining distance so the player lands on the centre
				// instead of overshooting it.
				z = scrollCentreX - player.x;
			}
			player.x += z;
			for (int k = 0; k < opponentCount; k++)
				opponents[k].x += z;
			viewX += z;
		}
		else if (player.x > scrollCentreX) {
			if (z > player.x - scrollCentreX) {
				z = player.x - scrollCentreX;
			}
			player.x -= z;
			for (int k = 0; k < opponentCount; k++)
				opponents[k].x -= z;
			viewX -= z;
		}

		// ease y toward the centre
		if (player.y < scrollCentreY) {
			if (z > scrollCentreY - player.y) {
				z = scrollCentreY - player.y;
			}
			player.y += z;
			for (int k = 0; k < opponentCount; k++)
				opponents[k].y += z;
			viewY += z;
		}
		else if (player.y > scrollCentreY) {
			if (z > player.y - scrollCentreY) {
				z = player.y - scrollCentreY;
			}
			player.y -= z;
			for (int k = 0; k < opponentCount; k++)
				opponents[k].y -= z;
			viewY -= z;
		}
		
	}

	public static void moveRacers() {
		// the player first, then every opponent
		Racer racer = player;
		// This runs opponentCount+1 times: the player first, then opponents[0..opponentCount-1]. The i < opponentCount guard keeps the
		// last pass from reading opponents[opponentCount]. With opponentCount=0 only the player is updated.
		int i = 0;
		do {
			slowDown(racer);
			tickEffect(racer);
			tickAction(racer);
			keepOnTrack(racer);
			handleCell(racer);
			tickSpin(racer);

		 	if (racer.effect == 11) {
				racer.drawHeading++;
			 	// drawHeading cycles through 0..7 while effect is 11.
			 	if (racer.drawHeading > 7) {
			 		racer.drawHeading = 0;
			 	}
			}

			if (i < opponentCount) {
				racer = opponents[i];
			}
			i++;
		} while (i < opponentCount + 1);
		updatePositions();
		
		if (player.position != 1)
			playerFarAhead = false;
		
		if (player.position != opponentCount + 1)
			playerLast = false;
		
	}

	public static void steerOpponents() {
		// driveOpponents() runs on every second call only.
		if (aiWait > 0) {
			aiWait--;
		}
		else {
			driveOpponents();
			aiWait = 1;
		}
	}

	public static void enterDigit(byte[] digits, boolean advance) {
		// Canvas.KEY_NUM1..KEY_NUM9 store the digits 1..9. codeLength must be below
		// digits.length. Without flag, the same slot is overwritten and key is kept.
		switch (key) {
			case Canvas.KEY_NUM1:
				digits[codeLength] = 1;
				if (advance)
					codeLength++;
				break;
	
			case Canvas.KEY_NUM2:
				digits[codeLength] = 2;
				if (advance)
					codeLength++;
				break;
	
			case Canvas.KEY_NUM3:
				digits[codeLength] = 3;
				if (advance)
					codeLength++;
				break;
	
			case Canvas.KEY_NUM4:
				digits[codeLength] = 4;
				if (advance)
					codeLength++;
				break;
	
			case Canvas.KEY_NUM5:
				digits[codeLength] = 5;
				if (advance)
					codeLength++;
				break;
	
			case Canvas.KEY_NUM6:
				digits[codeLength] = 6;
				if (advance)
					codeLength++;
				break;
	
			case Canvas.KEY_NUM7:
				digits[codeLength] = 7;
				if (advance)
					codeLength++;
				break;
	
			case Canvas.KEY_NUM8:
				digits[codeLength] = 8;
				if (advance)
					codeLength++;
				break;
	
			case Canvas.KEY_NUM9:
				digits[codeLength] = 9;
				if (advance)
					codeLength++;
				break;
	
			default:
				break;
		}
		if (advance)
			key = 0;
	}

	public static void playerInput() {
		if (key == Canvas.KEY_NUM5 && player.place != 0 && endCountdown == -1) {
			for(int i = 0; i < opponentCount; i++) {
				if (opponents[i].place == 0) {
					opponents[i].place = opponents[i].position;
					opponents[i].itemsBlocked = true;
					// place is taken to be 1..4: 1st place gets speedTimer=20, 4th gets 5. points awards 3, 2, 1
					// and 0 points in that order.
					opponents[i].speedTimer = 20 - 5 * (opponents[i].place - 1);
					opponents[i].speed = 1;
					opponents[i].effectTimer = 0;
					tickEffect(opponents[i]);
					opponents[i].actionWait = 0;
					tickAction(opponents[i]);
					
					
					if (championship) {
						for (int j = 0; j < opponentCount + 1; j++) {
							if (standings[j][0] == opponents[i].character) {
								standings[j][1] += points[opponents[i].place - 1];
							}
						}
					}
				}
			}
			// While endCountdown is not -1 this block cannot run again, so places and points are given only
			// once.
			endCountdown = 30;

			if (championship) {
				racerStatistics[player.character][0]++;
				racerStatistics[player.character][1] += points[player.place - 1];
				saveStatistics();
				raceNumber++;
				saveChampionship();
				// After ten finished races checkUnlocks() runs.
				if (raceNumber >= 10) {
					checkUnlocks();
				}
			}
		}
		else if (key == Canvas.KEY_NUM0) {
			pauseRequested = true;
		}
		else if (key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM3) {
			if (player.segment != segmentTiles.length - 1) {
				itemSlot++;
				// itemSlot wraps to 0 at the end of items or at the first -1 entry.
				if (itemSlot >= player.items.length || player.items[itemSlot] == -1)
					itemSlot = 0;
			}
		}
		else if (countdown == 0 && player.knockout == 0 && player.jumping == false && player.itemsBlocked == false && player.segment != segmentTiles.length - 1 && player.effect != 11 ) {
			playerKeys();
		}
		key = 0;
	}

	public static void playerKeys() {

		switch (key) {
			case -5:
			case -6:
			case Canvas.KEY_NUM5:
				if ((player.heading == 2 || player.heading == 0 || player.heading == 4 || player.heading == 6 || segmentTiles[player.segment] < 4 || segmentTiles[player.segment] > 11) && player.spinning == false && player.effect != 11) {
					player.speedTimer = 75;
					player.jumping = true;
					player.jumpStarted = true;
					tileOffsetX = player.x - (segmentOrigins[player.segment][0] + viewX);
					tileOffsetY = player.y - (segmentOrigins[player.segment][1] + viewY);
					
					// This gives the player's 32-pixel cell within the tile. For example, tileOffsetX=70 and
					// tileOffsetY=40 give cellColumn=2, cellRow=1 and cell=6 in a 4x4 grid.
					cellColumn = (byte) (tileOffsetX / 32);
					cellRow = (byte) (tileOffsetY / 32);
					
					if (cellColumn > 3) {
						cellColumn = 0;
					}
					if (cellRow > 3) {
						cellRow = 0;
					}
					
					cell = (byte) (cellRow * 4 + cellColumn);
					player.jumpStartCell = cell;
					player.frame = 1;
				} 
				break;
	
			case -4:
			case Canvas.KEY_NUM6:
				if (player.heading == 6) {
					if (player.y > viewY + segmentOrigins[player.segment][1] + 16*4) {
						turnRight(player);
						if (!player.spinning) {
							player.snapPending = true;
						}
					}
				}
				else if (player.heading == 2) {
					if (player.y < viewY + segmentOrigins[player.segment][1] + 16*4) {
						turnRight(player);
						if (!player.spinning) {
							player.snapPending = true;
						}
					}
				}
				else if (player.heading == 4) {
					if (player.x > viewX + segmentOrigins[player.segment][0] + 16*4) {
						turnRight(player);
						if (!player.spinning) {
							player.snapPending = true;
						}
					}
				}
				else if (player.heading == 0) {
					if (player.x < viewX + segmentOrigins[player.segment][0] + 16*4) {
						turnRight(player);
						if (!player.spinning) {
							player.snapPending = true;
						}
					}
				}
				break;
			case -3:
			case Canvas.KEY_NUM4:
				if (player.heading == 2) {
					if (player.y > viewY + segmentOrigins[player.segment][1] + 16*4) {
						turnLeft(player);
						if (!player.spinning) {
							player.snapPending = true;
						}
					}
				}
				else if (player.heading == 6) {
					if (player.y < viewY + segmentOrigins[player.segment][1] + 16*4) {
						turnLeft(player);
						if (!player.spinning) {
							player.snapPending = true;
						}
					}
				}
				else if (player.heading == 0) {
					if (player.x > viewX + segmentOrigins[player.segment][0] + 16*4) {
						turnLeft(player);
						if (!player.spinning) {
							player.snapPending = true;
						}
					}
				}
				else if (player.heading == 4) {
					if (player.x < viewX + segmentOrigins[player.segment][0] + 16*4) {
						turnLeft(player);
						if (!player.spinning) {
							player.snapPending = true;
						}
					}
				}
				break;
	
			case -2:
			case Canvas.KEY_NUM8:
				if (((player.effectTimer == 0 && player.actionWait == 0) || (player.action != 5 && player.effect != 4 && player.action != 0 && player.action != 3 && player.action != 2 && player.effect != 1 && player.effect != 5)) && !player.spinning) {
					player.speedTimer = 75;
					player.speed--;
					// Speed is floored at 0, and speedTimer drops to 0 on reaching it.
					if (player.speed <= 0) {
						player.speed = 0;
						player.speedTimer = 0;
					}
				}
				break;
	
			case -1:
			case Canvas.KEY_NUM2:
				if ((player.effectTimer == 0 && player.actionWait == 0) || (player.action != 5 && player.effect != 4 && player.action != 0 && player.action != 3 && player.action != 2 && player.effect != 11 && player.effect != 0 && player.effect != 1 && player.effect != 5)) {
					player.speedTimer = 75;
					player.speed++;
					// The cap is maxSpeed normally and 4 while speedCodeOn is set.
					if ((player.speed > player.maxSpeed && speedCodeOn == false) || (player.speed > 4 && speedCodeOn == true)) {
						if (speedCodeOn == true)
							player.speed = 4;
						else
							player.speed = player.maxSpeed;
					}
				}
				break;
	
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM9:
				if (player.action == -1 && player.actionCooldown <= 0 && player.effect == -1) {
					startAction(player, player.items[itemSlot], true);
				}
				break;
	
			default:
				break;
		}
	}

	public static void raceMenuInput() {
		switch (key) {
		case -5:
		case -6:
		case Canvas.KEY_NUM5:
			if (icons[icon] == 5) {
				if (raceState == 4) {
					player.items[1] = savedItem1;
					player.items[2] = savedItem2;
					setRaceState(1);
				}
				else if (raceState == 5) {
					setRaceState(1);
				}
				sound.play(8);
			}
			else if (icons[icon] == 1 || icons[icon] == 6) {
				// steps is read in pairs and step steps by 2. step < length-2 means another pair follows.
				if (step < steps.length - 2) {
					if (steps[step] == 5) {
						// When changeItems(1) returns false the step is left unchanged.
						if (!changeItems(1)) {
							return;
						}
						if (blinkSlot == -1) {
							sound.play(8);
						}
					}
					else if (steps[step] != 3) {
						sound.play(8);
					}
					step += 2;
					setRaceState(steps[step]);
				}
				else {
					if (steps[step] == 5) {
						changeItems(1);
						return;
					}
					sound.play(8);
					// The last step ends the series once ten races are done.
					if (raceNumber >= 10) {
						deleteByteStore(3);
						canvas.running = false;
						goTo(4);
					}
					else {
						setRaceState(1);
					}
				}
			}
			else if (icons[icon] == 0) {
				// On the first pair, going back leaves through goTo(12).
				if (step > 1) {
					if (step >= 4 && steps[step] == 5) {
						changeItems(-1);
					}
					step -= 2;
					setRaceState(steps[step]);
				}
				else {
					goTo(12);
				}
				sound.play(8);
			}
			else if (icons[icon] == 2) {
				helpShown = !helpShown;
				
				if (helpShown) {
					switch (steps[step]) {
				
					case 3:
						prepareText(41);
						break;
			
					case 4:
						if (championship) {
							prepareText(42);
						}
						else {
							prepareText(39);
						}
					break;	
				
					case 5:
						prepareText(44);
						break;
					case 6:
						prepareText(47);
						break;
					case 7:
						prepareText(48);
						break;
					default:
						break;
					}
				}
				
				sound.play(8);
			}
			else if (icons[icon] == 3) {
				// Options 3 and 4 reuse the -2/-1 handlers by setting key for the nested call and
				// then restoring it.
				int i = key;
				key = Canvas.KEY_NUM8;
				raceMenuInput();
				key = i;
			}
			else if (icons[icon] == 4) {
				int i = key;
				key = Canvas.KEY_NUM2;
				raceMenuInput();
				key = i;
			}
			painted = false;
			break;
		case -4:
		case Canvas.KEY_NUM6:
			// While helpShown is set, the selection is frozen and up/down scroll firstLine instead.
			if (helpShown)
				return;
			// icon wraps around in both directions.
			if (icon >= icons.length - 1) {
				icon = 0;
			}
			else {
				icon++;
			}
				
			sound.play(7);
			painted = false;
			break;
		case -3:
		case Canvas.KEY_NUM4:
			if (helpShown)
				return;
			if (icon <= 0) {
				icon = icons.length - 1;
			}
			else {
				icon--;
			}
			sound.play(7);
			painted = false;
			break;
		case -2:
		case Canvas.KEY_NUM8:
			if (helpShown) {
				if (textScrolls && lines.length - firstLine > visibleLines) {
					firstLine++;
					painted = false;
				}
			}
			else {
				if (steps[step] == 3) {
					moveSelection(1);
				}
				else if (steps[step] == 5) {
					moveItemCursor(1);
				}
			}
			painted = false;
			break;
		case -1:
		case Canvas.KEY_NUM2:
			if (helpShown) {
				if (textScrolls && firstLine > 0) {
					firstLine--;
					painted = false;
				}
			}
			else {
				if (steps[step] == 3) {
					moveSelection(-1);
				}
				else if (steps[step] == 5) {
					moveItemCursor(-1);
				}
			}
			painted = false;
			break;
		default:
			break;
	
		}

		key = 0;
	}



	public static int loadTarget() {
		return loadTarget;
	}

	public static boolean setLoading(boolean on) {
		return loading = on;
	}
	public static int setLoadTarget(int i) {
		return loadTarget = i;
	}
	public void startApp() {
		Host.starter.start();
	}

	public TownsmenRacing() {
		Host.midlet = this;
	}
}

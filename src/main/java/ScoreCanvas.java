/*
 * Runs a full-screen high-score screen. It keeps several score tables of TABLE_COUNT rows each,
 * stores each table in its own record store, and talks to an HTTP score service to verify players,
 * send scores and synchronize rankings. The rows live in parallel arrays indexed
 * [activeTable][row], and activeTable, activeItem and mode are shared by the painting, key,
 * pointer and network code. keyPressed and pointerPressed change the fields and call setMode.
 * setMode builds the dialog text and starts or drops blinkThread, whose run loop repaints through
 * repaintX. The constructor must load every table before any other call, and every edit to the
 * rows is followed by saveRMS to keep the stored copy current.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The Runnable side is the blink and progress animation: run keeps looping only while blinkThread
 * refers to the thread running it.
 */
public class ScoreCanvas extends GameCanvas implements Runnable {

    public static final String RMS_SCORE = "S";
    public static boolean chod = true;
    public static int mojaWidth;
    public static int scoreMusic=0, scoreNotifyMusic=0;
    public static boolean scoreMenuMusic = false;
    public static int scoreResumeCounter = 0;
    /**
     * When true, paintX draws only the warning image instead of the current mode's screen.
     */
    public static boolean WRONG_SIZE = false;
    public static boolean firstPaint=true;


    /**
     * Mode values pick what paintX draws and how key and pointer input are handled. MODE_NONE
     * matches no case, so nothing is drawn while it is set.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_GET_NAME = 0;
    public static final int MODE_GET_NAME_PASS = 1;
    public static final int MODE_SHOW_SCORES = 2;
    public static final int MODE_VERIFY_ACCOUNT = 3;
    public static final int MODE_ENTER_PASS_DLG = 4;
    public static final int MODE_SENDING_SCORE = 5;
    public static final int MODE_ERROR_CONNECT = 6;
    public static final int MODE_WRONG_PASS = 7;
    public static final int MODE_SYNCHRO = 8;


    /**
     * Selects which edit buffer, name or pass, the character insert and delete methods work on.
     */
    private static final int EDIT_NAME = 0, EDIT_PASS= 1;
    /**
     * Maximum characters per edit buffer: once activeCharIndex reaches 8, an append turns into an
     * overwrite of the last character.
     */
    public static final int MODE_EDIT_LENGTH = 8;

    /**
     * Holds the thread that runs runSynchro. The left soft key clears this field, but clearing it
     * does not stop a thread that is already running.
     */
    public static Thread synchroThread;

    private Graphics scoreGraphics = null;
    /**
     * Replacing or nulling this field ends the previous run loop at its next check, because run
     * compares it with Thread.currentThread().
     */
    private Thread blinkThread = null;
    private Font font = null;
    /**
     * Holds the wrapped lines of the current dialog. setMode builds them and paintDlgTextToCenter
     * draws them.
     */
    private Vector dlgStrings = null;
    private ScoreCanvasRendererInterface renderer = null;
    /**
     * These are the edit buffers for the name and password fields. setEditComponents replaces them
     * with new buffers, and the right soft key handler refills them from the selected row before
     * sending.
     */
    StringBuffer name = new StringBuffer();
    StringBuffer pass = new StringBuffer();
    /**
     * Toggled every 500 ms by run in the name modes. The caret is drawn only while it is true.
     */
    private boolean blink = false;
    private boolean scrollDialog = false;
    /**
     * Holds the candidate characters for the last input. It is a single letter from setChar or
     * from the tapped alphabet key, and charOffsetIndex indexes into it.
     */
    private String chars = null;
    private String gameName = null;

    public int mode;
    /**
     * activeTable is the first index of every table array. loadRMS, saveRMS, insertion and the
     * network calls all work on this table only.
     */
    public int activeEdit = EDIT_NAME, activeTable = 0;

    /**
     * activeCharIndex is the cursor, always at the end of the focused buffer after
     * setEditComponents. countOfTables is the upper bound for activeTable.
     */
    private int activeCharIndex = 0, charOffsetIndex = 0, countOfTables = 0;
    /**
     * The highlighted row. insertScoreToTable sets it to the newly inserted row, and the up and
     * down keys move it within 0..TABLE_COUNT-1.
     */
    public int activeItem = 0;
    /**
     * Soft key codes are stored as absolute values and compared with Math.abs(keyCode), so
     * negative and positive codes for the same key match.
     */
    private int fnKeyLeft = 0, fnKeyRight = 0;
    public int editBoxHeight = 0;
    public int editNameTextY = 0, editNameTextX = 0, editNameColor = 0, editNameBoxY = 0, editNameBoxX = 0,
            editNameBoxWidth = 0, editNameMaxChar = 0, editPassTextY = 0,
            editPassTextX = 0, editPassColor = 0, editPassBoxY = 0, editPassBoxX = 0, editPassBoxWidth = 0,
            editPassMaxChar = 0;
    public int screenWidth = 0, screenHeight = 0;
    /**
     * Advances by one pixel every 100 ms and wraps at 2*sizeScrollBox, which shifts the
     * alternating squares of the progress bar by one full pattern.
     */
    private int scrollOffset = 0;
    public int scrollBarX = 0, scrollBarY = 0, scrollBarWidth = 0, scrollBarColor = 0xffffff;
    /**
     * sizeScrollBox is derived in the constructor as (width/50)*5; a 240-pixel width gives 4*5 =
     * 20. stringIdLeftKey indexes the score strings for the left button label.
     */
    private int sizeScrollBox = 0, stringPos = 0, stringIdLeftKey = 0;
    private int tableOffsetY = 5, tableX = 0, tableY = 0, tableWidth = 0, tableHeight = 0;
    /**
     * Rows per table. It is also the number of row records written into each stored record.
     */
    public static final int TABLE_COUNT = 9;
    // this value is for local position only not for global score
    public static final int TABLE_LOCAL_COUNT = 3;

    /**
     * 27 keys laid out as on-screen rows of 10, 9 and 7 letters plus a space at index 26. The
     * pointer hit test and paintKeyboard both use the offsets 0, 10, 19 and 26.
     */
    private String [] alphabet = {"Q","W","E","R","T","Y","U","I","O","P","A","S","D","F","G","H","J","K","L","Z","X","C","V","B","N","M"," "};
    /**
     * boxSize is the key width. keyboardY is the keyboard's height measured up from the bottom,
     * six boxes. row is the last row hit by a tap.
     */
    private int boxSize, keyboardY, row;
    int diffX, diffY;
    /**
     * Index into alphabet of the key pressed by the pointer, or -99 for none. It is set on press,
     * consumed on release and highlighted by paintKeyboard.
     */
    int charCnt = -99;
    private long lastKeyPressTime = 0;


    /**
     * A tablePos value of -1 marks a row with an unknown rank: no number is drawn for it, and
     * synchronize asks the service for its position.
     */
    private int[][] tableId = null, tablePos = null;
    //ci je skore z tohto zariadenia
    private boolean[][] tableIsLocal = null;
    // ci je skore uz poslane
    boolean[][] tableIsSent = null;
    /**
     * tableName and tablePass hold the row names and passwords. An empty password makes the send
     * path look one up or ask the player for it.
     */
    String[][] tableName = null;
    String[][] tablePass = null;
    private int[][] tableScore = null;

    /**
     * Saved with every table's record and used to prefill the name field. After the constructor's
     * loads it holds the value from the last table read.
     */
    private static String lastEditedName = "";

    /**
     * Transforms the array in place and returns it. The first char is XORed with the array length,
     * and each later char with the previous original char. For "ab", 'a'(97)^2 = 99 and 'b'(98)^97
     * = 3.
     */
    static final char[] encodeString(char[] string) {
        char key = (char) string.length;
        for (int i = 0; i < string.length; ++i) {
            char sign = string[i];
            string[i] = (char) (key ^ sign);
            key = sign;
        }
        return string;
    }

    /**
     * Writes "0x" and then two uppercase hex digits per char, taken from the low eight bits only.
     * For example, a char of value 60 (0x3C) becomes "3C", so an n-char input gives 2 + 2n
     * characters.
     */
    static final String chars2Hex(char[] chars) {
        String result = "0x";
        byte b;
        for (int i = 0; i < chars.length; i++) {
            b = (byte)((chars[i] >> 4) & 0x0F);
            if (b < 10) {
                result = result + (char) (b + 0x30);
            } else {
                result = result + (char) (0x41 + (b - 10));
            }
            b = (byte)(chars[i] & 0x0F);
            if (b < 10) {
                result = result + (char) (b + 0x30);
            } else {
                result = result + (char) (0x41 + (b - 10));
            }
        }
        return result;
    }

    /**
     * Table 0 uses the plain game name, and any other table gets its one-based number appended.
     * With activeTable 1 the result is gameName + "2".
     */
    private String getGameName() {
        return gameName + (activeTable > 0 ? String.valueOf(activeTable + 1) : "");
    }

    /**
     * Returns the first row whose score is strictly lower, so a tied score goes below the existing
     * entry. It returns -1 if no row is lower and depends on the rows being sorted in descending
     * order.
     */
    private int getPositionForScore(int s) {
        for (int i = 0; i < TABLE_COUNT; i++) {
            if (s > tableScore[activeTable][i]) return i;
        }
        return -1;
    }

    /**
     * Splits on a single delimiter and keeps empty middle fields, but no empty field follows a
     * trailing delimiter. "a,,b," gives ["a", "", "b"], and an empty string gives an empty Vector.
     */
    public static Vector parse(String text, char delim) {
        Vector result = new Vector();
        char[] textChars = text.toCharArray();
        String s;
        int lastIndex = 0;
        for (int i = 0; i <textChars.length; i++) {
            if (textChars[i] == delim) {
                s = new String(textChars, lastIndex, i - lastIndex);
                lastIndex = i + 1;
                result.addElement(s);
            }
        }
        if (lastIndex < textChars.length) {
            s = new String(textChars, lastIndex, textChars.length - lastIndex);
            result.addElement(s);
        }
        return result;
    }

    //metoda pre vytvorenie sietovej komunikacie
    private String doComm(String url, boolean acceptAll) {
        HttpConnection c = null;
        InputStream is = null;
        int ch;
        StringBuffer result = new StringBuffer();
        try {
            c = (HttpConnection) Connector.open(url);
            if (c == null) {
                new Exception();
            }
            c.setRequestMethod(HttpConnection.GET);
            is = c.openInputStream();
            while ((ch = is.read()) != -1) {
                // Without acceptAll only the first five characters are kept, which is enough for
                // verify's exact comparison with the five-character result codes. The rest of the
                // body is still read and discarded.
                if (result.length() < 5 || acceptAll) result.append((char)ch);
            }
            Thread.yield();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (is != null) is.close();
                if (c != null) c.close();
            } catch (IOException e) {
            }
        }
        return result.toString();
    }

    /**
     * One record id per table. -1 means no record is known yet, so saveRMS adds a record instead
     * of overwriting one.
     */
    private int[] RMSId = null; //tablica RMSID sluzia ako ukazovatele na upravovana polozka v tabulke skore

    /**
     * Opens the store HISCORE_STORE + activeTable and reads the first record it enumerates. The
     * fields must be read in exactly the order saveRMS writes them. If anything fails, such as a
     * missing store or a short record, saveRMS writes the current arrays, so a fresh table is
     * stored with its defaults.
     */
    private void loadRMS() {        //nahrava data zo zasobovaca RMS
        RecordStore state = null;
        try {
            state = RecordStore.openRecordStore(HISCORE_STORE + activeTable, false);
            RecordEnumeration records = state.enumerateRecords(null, null, false);
            // Remembering the record id lets later saves overwrite this record instead of adding
            // another one.
            RMSId[activeTable] = records.nextRecordId();
            byte[] record = state.getRecord(RMSId[activeTable]);
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));
            for (int i = 0; i < TABLE_COUNT; i++) {
                tableId[activeTable][i] = data.readInt();               //nahraj ID polozky
                tablePos[activeTable][i] = data.readInt();              //pozicia
                tableName[activeTable][i] = data.readUTF();             //meno hraca
                tablePass[activeTable][i] = data.readUTF();             //heslo
                tableScore[activeTable][i] = data.readInt();            //jeho skore
                tableIsLocal[activeTable][i] = data.readBoolean();      //bool ci je ulozeny lokalne
                tableIsSent[activeTable][i] = data.readBoolean();       //ci bol poslany
            }
            // The name follows the TABLE_COUNT rows in the record layout.
            lastEditedName = data.readUTF();
        } catch (Exception e) {
            saveRMS();
        } finally {
            try {
                state.closeRecordStore();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Serializes only the active table, creating the store if needed. Exceptions are swallowed, so
     * a failed save leaves the in-memory arrays unchanged and gives no signal.
     */
    public void saveRMS() {
        RecordStore state = null;
        try {
            state = RecordStore.openRecordStore(HISCORE_STORE + activeTable, true);
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(array);
            for (int i = 0; i < TABLE_COUNT; i++) {
                data.writeInt(tableId[activeTable][i]);
                data.writeInt(tablePos[activeTable][i]);
                data.writeUTF(tableName[activeTable][i]);
                data.writeUTF(tablePass[activeTable][i]);
                data.writeInt(tableScore[activeTable][i]);
                data.writeBoolean(tableIsLocal[activeTable][i]);
                data.writeBoolean(tableIsSent[activeTable][i]);
            }
            data.writeUTF(lastEditedName);
            // The first save for a table adds a record and keeps its id. Later saves replace that
            // record in place.
            if (RMSId[activeTable] == -1) {
                RMSId[activeTable] = state.addRecord(array.toByteArray(), 0, array.toByteArray().length);
            } else {
                state.setRecord(RMSId[activeTable], array.toByteArray(), 0, array.toByteArray().length);
            }
        } catch (Exception ex) {
        } finally {
            try {
                state.closeRecordStore();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Completes a tap on the letter grid. The key chosen in pointerPressed becomes chars and is
     * appended to the focused buffer, then charCnt goes back to -99 so a release without a hit
     * does nothing.
     */
    protected void pointerReleased(int x, int y) {
    	y += 55; 
        if (charCnt != -99){
            chars = alphabet[charCnt];
            charOffsetIndex = 0;
            setCharToComponent(activeEdit, true);
            charCnt = -99;
        }


    }

    /**
     * A tap in the bottom button strip is turned into a left or right soft key press. After that
     * the tap is hit-tested according to the mode.
     */
    protected void pointerPressed(int x, int y) {
        // obsluha pre fn klavesu
        if (y > Defines.HEIGHT - X.game.menuButtonH) {
            if (x < X.leftButtonW) keyPressed(X.FN_KEY_LEFT);
            if (x > Defines.WIDTH - X.rightButtonW) keyPressed(X.FN_KEY_RIGHT);
        }
        switch (mode) {
            case MODE_GET_NAME_PASS:
                
                // The keyboard region runs from HEIGHT-keyboardY down to HEIGHT-boxSize, and row =
                // (y - top)/boxSize. With screenWidth 240, boxSize is 22 and diffX is 10, so a
                // row-0 tap at x = 60 gives (60-10)/22 = 2, which is 'E'.
                if (y > (Defines.HEIGHT) - keyboardY && y < (Defines.HEIGHT) - boxSize)
                {
                    row=((y - (Defines.HEIGHT -  keyboardY)) / boxSize);

                    if(row == 0){
                        if((x > diffX && x < diffX + (10* boxSize))) charCnt=(((x -diffX) /boxSize));
                    }
                    if(row == 1){
                        // Row 1 is shifted half a box to the right and maps to indexes 10..18.
                        // With the numbers above, x = 60 gives (60-21)/22 = 1, plus 10, which is
                        // 'S'.
                        if((x >diffX +( boxSize / 2) && x < diffX + (boxSize/2) + (9* boxSize))) charCnt=((x -(diffX + (boxSize / 2))) /boxSize)+10;
                    }
                    if(row == 2){
                        // Row 2 is shifted one and a half boxes and maps to indexes 19..25.
                        if((x >diffX + (boxSize) + (boxSize / 2) && x <  diffX + (boxSize) + (boxSize/2) + (7* boxSize))) charCnt=(((x - (diffX) - (boxSize) - (boxSize / 2)) /boxSize)+19);
                    }
                    if(row == 3){
                        // A tap inside row 3's range always selects the space key at index 26.
                        if((x > diffX + (2 * boxSize) + (boxSize / 2) && x <  diffX + (2 * boxSize) + (boxSize/2) + (7*boxSize))) charCnt=(26);
                    }


                }

                break;

            // The password dialog uses the same letter grid hit test as the name modes.
            case MODE_ENTER_PASS_DLG:
                if (y > (Defines.HEIGHT) - keyboardY && y < (Defines.HEIGHT) - boxSize)
                {
                    row=((y - (Defines.HEIGHT -  keyboardY)) / boxSize);

                    if(row == 0){
                        if((x > diffX && x < diffX + (10* boxSize))) charCnt=(((x -diffX) /boxSize)+0);
                    }
                    if(row == 1){
                        if((x >diffX +( boxSize / 2) && x < diffX + (boxSize/2) + (9* boxSize))) charCnt=((x -(diffX + (boxSize / 2))) /boxSize)+10;
                    }
                    if(row == 2){
                        if((x >diffX + (boxSize) + (boxSize / 2) && x <  diffX + (boxSize) + (boxSize/2) + (7* boxSize))) charCnt=(((x - (diffX) - (boxSize) - (boxSize / 2)) /boxSize)+19);
                    }
                    if(row == 3){
                        if((x > diffX + (2 * boxSize) + (boxSize / 2) && x <  diffX + (2 * boxSize) + (boxSize/2) + (7*boxSize))) charCnt=(26);
                    }
                }

                break;

            // In the score view, the band just below the top spacing switches tables: its left
            // half moves to the previous table and its right half to the next one.
            case MODE_SHOW_SCORES:
                //kym je tabulka vidno
                if (y > X.verticalSpacing  && y < X.verticalSpacing + X.game.menuButtonH){
                    if( x > X.game.menuButtonX && x < Defines.WIDTH / 2){
                         if (activeTable > 0) {
                        activeTable--;
                        repaintX();                         
                         }
                    }else if (x > Defines.WIDTH / 2 && x < Defines.WIDTH - X.game.menuButtonX){
                        if (activeTable < countOfTables - 1) {
                        activeTable++;
                        repaintX();
                        }
                    }
                } 
               // The table area between tableY and the button strip is split in half. A tap in the
               // upper half acts like the up key (-1) and one in the lower half like the down key
               // (-2).
               if (y >  X.tableY && y < X.tableY + ((Defines.HEIGHT - X.tableY - X.verticalSpacing - X.game.menuButtonH)  >> 1)){
                   keyPressed(-1);
               }               
               if (y > X.tableY + ((Defines.HEIGHT - X.tableY - X.verticalSpacing - X.game.menuButtonH)  >> 1) && y <  X.tableY + ((Defines.HEIGHT - X.tableY - X.verticalSpacing -  X.game.menuButtonH))){
                   keyPressed(-2);
                  
               }
                break;

            case MODE_GET_NAME:

                if (y > (Defines.HEIGHT) - keyboardY && y < (Defines.HEIGHT) - boxSize)
                {
                    row=((y - (Defines.HEIGHT -  keyboardY)) / boxSize);

                    if(row == 0){
                        if((x > diffX && x < diffX + (10* boxSize))) charCnt=(((x -diffX) /boxSize)+0);
                    }
                    if(row == 1){
                        if((x >diffX +( boxSize / 2) && x < diffX + (boxSize/2) + (9* boxSize))) charCnt=((x -(diffX + (boxSize / 2))) /boxSize)+10;
                    }
                    if(row == 2){
                        if((x >diffX + (boxSize) + (boxSize / 2) && x <  diffX + (boxSize) + (boxSize/2) + (7* boxSize))) charCnt=(((x - (diffX) - (boxSize) - (boxSize / 2)) /boxSize)+19);

                    }
                    if(row == 3){
                        if((x > diffX + (2 * boxSize) + (boxSize / 2) && x <  diffX + (2 * boxSize) + (boxSize/2) + (7*boxSize))) charCnt=(26);
                    }

                }

                break;

            default:
                break;
        }

    }

    /**
     * Computes the on-screen keyboard and dialog layout, sets every table to its defaults, then
     * loads each table from storage. Any exception is swallowed, leaving whatever fields were
     * already set.
     */
    public ScoreCanvas(String gameName, ScoreCanvasRendererInterface renderer,
                       Font font, int leftFnKeyCode, int rightFnKeyCode,
                       int countOfTables, int tableX, int tableY, int tableWidth,
                       int tableHeight, int screenWidth, int screenHeight) {
        super(false);
        setFullScreenMode(true);
        try {
            this.gameName = gameName;
            this.renderer = renderer;
            this.font = font;
            mode = MODE_SHOW_SCORES;
            this.countOfTables = countOfTables;
            this.tableX = tableX;
            this.tableY = tableY;
            this.tableWidth = tableWidth;
            this.tableHeight = tableHeight;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            // Ten keys plus a 10-pixel margin on each side: a 240-pixel screen gives boxSize
            // (240-20)/10 = 22, keyboardY 132 and diffX (240-220)/2 = 10.
            boxSize = ((screenWidth - 20) / 10);
	    keyboardY = 6 * boxSize;
            diffX = ((screenWidth - (boxSize * 10)) >> 1);
            diffY = Defines.HEIGHT -  keyboardY;
            stringIdLeftKey = STRING_BACK;
            fnKeyLeft = Math.abs(leftFnKeyCode);
            fnKeyRight = Math.abs(rightFnKeyCode);
            chars = "";
            sizeScrollBox = (getWidth() / 50) * 5;
            // The defaults rank the rows 1..TABLE_COUNT with a blank name, zero score and no id,
            // and mark them non-local and already sent, so the send button is not offered for
            // them.
            RMSId = new int[countOfTables];
            tableId = new int[countOfTables][TABLE_COUNT];
            tablePos = new int[countOfTables][TABLE_COUNT];
            tableIsLocal = new boolean[countOfTables][TABLE_COUNT];
            tableIsSent = new boolean[countOfTables][TABLE_COUNT];
            tableName = new String[countOfTables][TABLE_COUNT];
            tablePass = new String[countOfTables][TABLE_COUNT];
            tableScore = new int[countOfTables][TABLE_COUNT];
            for (int j = 0; j < countOfTables; j++) {
                RMSId[j] = -1;
                for (int i = 0; i < TABLE_COUNT; i++) {
                    tableId[j][i] = -1;
                    tablePos[j][i] = i + 1;
                    tableName[j][i] = " ";
                    tablePass[j][i] = "";
                    tableScore[j][i] = 0;
                    tableIsLocal[j][i] = false;
                    tableIsSent[j][i] = true;
                }
            }
            // loadRMS works on activeTable, so the loop points activeTable at each table in turn,
            // and activeTable is reset to 0 afterwards.
            loadRMS();
            for (int j = 1; j < countOfTables; j++) {
                activeTable = j;
                loadRMS();
            }
            activeTable = 0;
            // An edit box is one font height tall plus the renderer's border on both sides.
            editBoxHeight = font.getHeight() + renderer.getBorderEditSize() * 2;
            setNameTextX(10);
            setNameTextY(0);
            setPassTextX(10);
            setPassTextY(editNameBoxY + editBoxHeight);
            // If both edit fields end above the bottom of the table area, the spare height is
            // split into thirds. For example, with font height 16 and border 2 the box is 20 high
            // and the fields end at 72; a table bottom of 300 gives i = 76, so the name label goes
            // to 76 and the password label to 2*76+20+16 = 188.
            int endDialogPix = editPassBoxY + editBoxHeight;
            if (endDialogPix < tableY + tableHeight) {
                int i = ((tableY + tableHeight) - endDialogPix) / 3;
                setNameTextY(i);
                setPassTextY((2 * i) + editBoxHeight + font.getHeight());
            } else {
                scrollDialog = true;
            }

            editNameColor = 0xffffff;
            // The edit boxes take three quarters of the screen width, for example 180 of 240.
            editNameBoxWidth = screenWidth - (screenWidth >> 2);
            editPassColor = 0xffffff;
            editPassBoxWidth = screenWidth - (screenWidth >> 2);
            scrollBarX = sizeScrollBox + 2;
            // The progress bar sits sizeScrollBox pixels above the bottom, plus a 2-pixel gap, and
            // is indented by sizeScrollBox+2 on each side.
            scrollBarY = screenHeight - (sizeScrollBox << 1) - 2;
            scrollBarWidth = screenWidth - (sizeScrollBox << 1) - 4;
        } catch (Exception e) {
        }
    }

    protected void sizeChanged(int width, int height) {
        repaintX();
    }

    /**
     * Does something only when the score qualifies. It inserts a local, unsent row prefilled with
     * lastEditedName, loads that row (now activeItem) into the edit buffers with the name focused,
     * and relabels the left button OK.
     */
    public void prepareForGetNewName(int sc) {
        if (isScoreForTable(sc)) {
            setMode(MODE_GET_NAME);
            insertScoreToTable(-1, lastEditedName, "", sc, true, false);
            setEditComponents(tableName[activeTable][activeItem], tablePass[activeTable][activeItem], EDIT_NAME);
            stringIdLeftKey = STRING_OK;
        }
    }

    /**
     * Counts the rows of the active table that were entered on this device.
     */
    private int getLocalCount(){
        int localCount = 0;
        for (int cnt = TABLE_COUNT - 1; cnt >= 0; cnt--) {
            if (tableIsLocal[activeTable][cnt]) {
                localCount++;
            }
        }
        return localCount;
    }

    /**
     * A positive score qualifies if it beats the last row or if fewer than TABLE_LOCAL_COUNT local
     * rows exist. With a last row of 500 and three local rows, 400 fails and 600 passes, and zero
     * never qualifies.
     */
    public boolean isScoreForTable(int sc){
        return (tableScore[activeTable][TABLE_COUNT - 1] < sc || getLocalCount() < TABLE_LOCAL_COUNT) && sc > 0;
    }

    /**
     * Draws straight into the GameCanvas buffer and flushes it. Both event handlers and the
     * animation thread call this.
     */
    public void repaintX() {
        scoreGraphics = getGraphics();
        paintX(scoreGraphics);
        flushGraphics();
    }

    /**
     * The warning image is loaded once and cached. If loading fails, only the black fill is drawn.
     */
    public void paintWrongSize(Graphics g) {
        if (X.game.landscape == null) {
            try {
                X.game.landscape = Image.createImage("/warning_landscape.png");
            } catch (IOException e) {
                MainCanvas.trace("Exception :" + e);
            }
        }
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        if (X.game.landscape != null) {
            g.drawImage(X.game.landscape, ((getWidth() - X.game.landscape.getWidth()) >> 1), (getHeight() - X.game.landscape.getHeight()) >> 1, 0);
        }
    }

    /**
     * Draws the same letter grid that pointerPressed hit-tests, starting at diffY. The key at
     * index charCnt gets a dark red fill and the others black.
     */
    private void paintKeyboard(Graphics g) {
        // The offsets centre a glyph of the width of "X" inside each box.
        int strDiffY = (boxSize - font.getHeight())>>1;
        int strDiffX = (boxSize - font.stringWidth("X"))>>1;

        for (int i = 0; i < 10; i++) {

            if (i != charCnt) {
                g.setColor(0x000000);
            } else {
                g.setColor(0x550000);
            }
            g.fillRect(0 + (i * boxSize) + diffX, diffY, boxSize, boxSize);
            g.setColor(X.LINE_C);
            g.drawRect(0 + (i * boxSize) + diffX, diffY, boxSize, boxSize);
            g.fillRect(0 + (i * boxSize) + diffX, diffY + boxSize, boxSize, 3);

            g.drawString(alphabet[i], (i * boxSize) + diffX + strDiffX, diffY + strDiffY, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < 9; i++) {

            if (i + 10 != charCnt) {

                g.setColor(0x000000);
            } else {
                g.setColor(0x550000);
            }
            g.fillRect((boxSize >> 1) + (i * boxSize) + diffX,  diffY + boxSize, boxSize, boxSize);
            g.setColor(X.LINE_C);
            g.drawRect((boxSize >> 1) + (i * boxSize) + diffX, diffY + boxSize, boxSize, boxSize);
            g.fillRect((boxSize >> 1) + (i * boxSize) + diffX,  diffY + (boxSize << 1), boxSize, 3);

            g.drawString(alphabet[i + 10], (boxSize >> 1) + (i * boxSize) + diffX + strDiffX,  diffY + boxSize + strDiffY, Graphics.TOP | Graphics.LEFT);

        }
        for (int i = 0; i < 7; i++) {

            if (i + 19 != charCnt) {
                g.setColor(0x000000);
            } else {
                g.setColor(0x550000);
            }
            g.fillRect((boxSize >> 1) + boxSize + (i * boxSize) + diffX,  diffY + (boxSize << 1), boxSize, boxSize);
            g.setColor(X.FONT_C);
            g.drawRect((boxSize >> 1) + boxSize + (i * boxSize) + diffX,  diffY + (boxSize << 1), boxSize, boxSize);
            g.fillRect((boxSize >> 1) + boxSize + (i * boxSize) + diffX,  diffY + (boxSize << 1) + boxSize, boxSize, 3);

            g.drawString(alphabet[i + 19], (boxSize >> 1) + boxSize + (i * boxSize) + diffX + strDiffX,  diffY + (boxSize << 1) + strDiffY, Graphics.TOP | Graphics.LEFT);

        }

        // The space key is five boxes wide and has no label.
        if (26 != charCnt) {
            g.setColor(0x000000);
        } else {
            g.setColor(0x550000);
        }
        g.fillRect((boxSize >> 1) + (2 * boxSize) + diffX,  diffY + (boxSize << 1) + boxSize, boxSize * 5, boxSize);
        g.setColor(X.LINE_C);
        g.drawRect((boxSize >> 1) + (2 * boxSize) + diffX,  diffY + (boxSize << 1) + boxSize, boxSize * 5, boxSize);
        g.fillRect((boxSize >> 1) + (2 * boxSize) + diffX,  diffY + (boxSize << 2), boxSize * 5, 3);


    }

    /**
     * Picks the drawing for the current mode. MODE_NONE and any other unlisted value draw nothing.
     */
    private void paintX(Graphics g) {
        if (!WRONG_SIZE) {
            switch (mode) {
                
                //pre mede 0 ci 1
                case MODE_GET_NAME:
                case MODE_GET_NAME_PASS:
                    renderer.paintScoreBackground(g, this);	//vpaluje pozadie
                    g.setFont(font);
                    paintEnterNameComponent(g, activeEdit == EDIT_NAME);
                    if (mode == MODE_GET_NAME_PASS) {
                        g.setFont(font);
                        paintEnterPassComponent(g, activeEdit == EDIT_PASS);
                    }
                    break;
                    
                    //zobraz score tabulku
                case MODE_SHOW_SCORES:
                    renderer.paintScoreBackground(g, this);
                    paintScoreTable(g);
                    break;

                //vypisanie administracnych sprav
                case MODE_ENTER_PASS_DLG:
                case MODE_ERROR_CONNECT:
                case MODE_WRONG_PASS:
                    renderer.paintScoreBackground(g, this);	//vpaluje pozadie
                    paintDlgTextToCenter(g);
                    break;
                case MODE_VERIFY_ACCOUNT:
                case MODE_SENDING_SCORE:
                case MODE_SYNCHRO:
                    renderer.paintScoreBackground(g, this);
                    paintDlgTextToCenter(g);
                    // Clipping to the bar hides the squares that fall outside it. Every other
                    // square of screenWidth/sizeScrollBox+1 is filled, shifted right by
                    // scrollOffset so the pattern appears to move.
                    g.setClip(scrollBarX, scrollBarY, scrollBarWidth, sizeScrollBox);
                    boolean yes = true;
                    g.setColor(scrollBarColor);

                    for (int i = 0; i <= screenWidth / sizeScrollBox; i++) {
                        if (yes) {
                            g.fillRect((sizeScrollBox) * i + scrollOffset, scrollBarY, sizeScrollBox, sizeScrollBox);
                        }
                        yes = !yes;
                    }
                    break;
            }
        } else {
            paintWrongSize(g);
        }
    }

    /**
     * Rows are one font height plus a border on each side. When the highlighted row would end
     * below tableHeight, the table is shifted up: with 20-pixel rows, tableHeight 150 and
     * activeItem 8, 180 > 150 gives translateY = -30.
     */
    private void paintScoreTable(Graphics g) {
        String scoreStr;
        int tableItemHeight = renderer.getBorderScoreItemSize() * 2 + font.getHeight();
        int tableItemWidth = tableWidth;	//sirka tabulky pre score
        int playerNamePosX = renderer.getBorderScoreItemSize() + font.stringWidth("999") + 3;
        int y = 0, scorePosX, scoreLength, translateY = 0;
        boolean isDots = false, noSentButton = false;

        if (tableItemHeight * (activeItem + 1) > tableHeight) {
            translateY += (tableHeight - (tableItemHeight * (activeItem + 1)));
        }
        
        if (translateY>0){
            System.out.println("sipkaaa");
        }

        g.translate(tableX, tableY + translateY);
        g.setFont(font);
        // The clip is offset by -translateY so the visible window stays at tableY with height
        // tableHeight despite the translation.
        g.setClip(0, -translateY, tableWidth, tableHeight);
        scorePosX = tableWidth - renderer.getBorderScoreItemSize() - 3;

        for (int i = 0; i < TABLE_COUNT; i++) {
            y = tableItemHeight * i;
            // The first row followed by an unranked row or a gap in ranks is drawn as "..."
            // instead of its data, and only once. With ranks 1..6, 12, -1, -1, the row at index 5
            // shows dots.
            if (!isDots && i < TABLE_COUNT - 1 && (tablePos[activeTable][i + 1] == -1 || tablePos[activeTable][i + 1] > tablePos[activeTable][i] + 1)) {
                renderer.paintBorderScoreItem(g, 0, y, tableItemWidth, tableItemHeight, i, false, i == activeItem, this);
                g.drawString("...", playerNamePosX, y + renderer.getBorderScoreItemSize() , Graphics.TOP | Graphics.LEFT);
                isDots = true;
                // If the dotted row is the highlighted one, the right button offers synchronize
                // instead of send.
                noSentButton = i == activeItem;
            } else {
                renderer.paintBorderScoreItem(g, 0, tableItemHeight * i, tableItemWidth, tableItemHeight, i, tableIsLocal[activeTable][i], i == activeItem, this);
                scoreStr = String.valueOf(tableScore[activeTable][i]);
                scoreLength = font.stringWidth(scoreStr);
                
                if (tablePos[activeTable][i] != -1) {
                    g.drawString(String.valueOf(tablePos[activeTable][i]), playerNamePosX - 3, y + renderer.getBorderScoreItemSize() , Graphics.TOP | Graphics.RIGHT);
                }
                
                // The name is shortened to fit between the rank column and the right-aligned
                // score.
                g.drawString(getPlayerName(tableName[activeTable][i], scorePosX - scoreLength - playerNamePosX), playerNamePosX, y + renderer.getBorderScoreItemSize() , Graphics.TOP | Graphics.LEFT);
                g.drawString(scoreStr, scorePosX, y + renderer.getBorderScoreItemSize()  , Graphics.TOP | Graphics.RIGHT);
            }
        }
        // The translation and clip are undone before drawing the buttons, which use screen
        // coordinates.
        g.translate(-tableX, -tableY - translateY);
        g.setClip(0, 0, screenWidth, screenHeight);
        renderer.paintLeftButton(g, X.game.data.scoreStr[stringIdLeftKey][MainCanvas.activeLanguage], this);
        if (MainCanvas.POW){
            // The right button reads send for a highlighted unsent row and synchronize otherwise.
            // It is only shown when MainCanvas.POW is set.
            renderer.paintRightButton(g, X.game.data.scoreStr[!tableIsSent[activeTable][activeItem] && !noSentButton ? STRING_SEND : STRING_SYNCHRONIZE][MainCanvas.activeLanguage], this);
        }
    }

    /**
     * Tries the full name first, then drops one character at a time and adds "...", returning the
     * first version narrower than maxWidth. If none fits it returns at most the first three
     * characters, and an empty name gives "".
     */
    public String getPlayerName(String name, int maxWidth) {
        int len = name.length(), scoreNameLength;
        String scoreName = null;

        for (int i = 0; i < len; i++) {
            scoreName = name.substring(0, (len - i));
            if (i > 0) scoreName = scoreName.concat("...");
            scoreNameLength = font.stringWidth(scoreName);
            if (scoreNameLength < maxWidth) return scoreName;
        }
        return name.substring(0, len < 3 ? len : 3);
    }

    private void paintDlgTextToCenter(Graphics g) {
        System.out.println(",pppsls" + mode);
        // Centres the block of lines vertically. The panel behind it extends tableH above and
        // below the text.
        int y = (screenHeight >> 1) - ((dlgStrings.size() * font.getHeight()) >> 1);
        X.game.paintTable(0, y - X.game.tableH, Defines.WIDTH, dlgStrings.size() * font.getHeight() + (X.game.tableH << 1) + 3 , false, g);
        g.setColor(X.BG_C);
        for (int i = 0; i < dlgStrings.size(); i++) {
            g.drawString((String) dlgStrings.elementAt(i), screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
            y += font.getHeight();
        }
    }

    /**
     * Draws the label, the box and the current name. When this field is focused and blink is true,
     * a caret is drawn right after the text.
     */
    private void paintEnterNameComponent(Graphics g, boolean active) {
        g.setColor(X.BG_C);
        g.drawString(X.game.data.scoreStr[STRING_ENTER_NAME][MainCanvas.activeLanguage], editNameTextX, editNameTextY, Graphics.TOP | Graphics.LEFT);
        renderer.paintBorderEdit(g, editNameBoxX, editNameBoxY, editNameBoxWidth, editBoxHeight, this);
        g.drawString(name.toString(), editNameBoxX + renderer.getBorderEditSize(), editNameBoxY + renderer.getBorderEditSize(), Graphics.TOP | Graphics.LEFT);
        if (active) {
            if (blink) {
                int posX = editNameBoxX + renderer.getBorderEditSize() + font.stringWidth(name.toString());
                g.drawLine(posX, editNameBoxY + renderer.getBorderEditSize(), posX, editNameBoxY + renderer.getBorderEditSize() + font.getHeight());
            }
        }
    }

    private void paintEnterPassComponent(Graphics g, boolean active) {
        g.setColor(X.BG_C);
        g.drawString(X.game.data.scoreStr[STRING_ENTER_PASS][MainCanvas.activeLanguage], editPassTextX, editPassTextY, Graphics.TOP | Graphics.LEFT);
        renderer.paintBorderEdit(g, editPassBoxX, editPassBoxY, editPassBoxWidth, editBoxHeight, this);
        g.drawString(pass.toString(), editPassBoxX + renderer.getBorderEditSize(), editPassBoxY + renderer.getBorderEditSize(), Graphics.TOP | Graphics.LEFT);
        if (active) {
            if (blink) {
                int posX = editPassBoxX + renderer.getBorderEditSize() + font.stringWidth(pass.toString());
                g.drawLine(posX, editPassBoxY + renderer.getBorderEditSize(), posX, editPassBoxY + renderer.getBorderEditSize() + font.getHeight());
            }
        }
    }

    /**
     * The box is placed one font height below its label.
     */
    public void setNameTextY(int y) {
        editNameTextY = y;
        editNameBoxY = editNameTextY + font.getHeight();
    }

    /**
     * The label is indented by the border width so it lines up with the text inside the box.
     */
    public void setNameTextX(int x) {
        editNameBoxX = x;
        editNameTextX = editNameBoxX + renderer.getBorderEditSize();
    }

    public void setPassTextY(int y) {
        editPassTextY = y;
        editPassBoxY = editPassTextY + font.getHeight();
    }

    public void setPassTextX(int x) {
        editPassBoxX = x;
        editPassTextX = editPassBoxX + renderer.getBorderEditSize();
    }

    /**
     * Handles keys according to mode. Letters edit the focused buffer, direction and soft keys
     * move focus or rows, and dialogs are closed with the right soft key.
     */
    protected void keyPressed(int keyCode) {
        int gameAction;

        if ((mode != MODE_GET_NAME && mode != MODE_GET_NAME_PASS)) {
        }

        switch (mode) {

            case MODE_GET_NAME:
            case MODE_GET_NAME_PASS:

                // A letter key appends a character; any other key goes through the navigation
                // branches below.
                boolean setCh = setChar(keyCode);
                if (setCh) {
                    setCharToComponent(activeEdit, true);
                } else {
                    // 9999 matches no game action, so soft keys never reach getGameAction.
                    gameAction = 9999;
                    if (Math.abs(keyCode) != fnKeyLeft && Math.abs(keyCode) != fnKeyRight) {
                        gameAction = getGameAction(keyCode);
                    }

                    // The right soft key with an empty field at cursor 0 leaves the editor without
                    // saving. Because && binds before ||, the next branch deletes a character for
                    // the right soft key whenever text remains.
                    if (activeCharIndex == 0 && Math.abs(keyCode) == fnKeyRight) {
                        setMode(MODE_SHOW_SCORES);
                        repaintX();
                    } else if (activeCharIndex == 0 && gameAction == LEFT || Math.abs(keyCode) == fnKeyRight) {
                        //tu to rusi znak
                        removeCharFromComponent(activeEdit);
                    } else if (keyCode == -2 || keyCode == 98) // b
                    {
                        // The down key (-2 or 'b') moves focus to the password only in the
                        // name+password mode, keeping both buffers.
                        if (mode == MODE_GET_NAME_PASS && activeEdit == EDIT_NAME) {
                            setEditComponents(name.toString(), pass.toString(), EDIT_PASS);
                        }
                    } else if (keyCode == -1 || keyCode == 116) // t
                    {
                        if (mode == MODE_GET_NAME_PASS && activeEdit == EDIT_PASS) {
                            setEditComponents(name.toString(), pass.toString(), EDIT_NAME);
                        }
                    } else if (Math.abs(keyCode) == fnKeyLeft) {
                        // With a password field, the left soft key starts sending in a background
                        // thread. Otherwise the edited name is written into the row and saved, and
                        // the view returns to the table.
                        if (mode == MODE_GET_NAME_PASS) {
                            System.out.println("tralala");
                            lastEditedName = tableName[activeTable][activeItem];
                            sendScore();
                        } else {
                            // MODE_NONE is set until setMode switches to the score view, whose
                            // default branch drops blinkThread.
                            mode = MODE_NONE;
                            tableName[activeTable][activeItem] = name.toString();
                            lastEditedName = tableName[activeTable][activeItem];
                            saveRMS();
                            setMode(MODE_SHOW_SCORES);
                            repaintX();
                        }
                    }
                }
                // After each letter the offset advances and wraps. Because chars is a single
                // letter, it wraps to 0 and the overwrite rewrites the same letter. Pressing 'a'
                // on an empty name appends "a", the offset goes to 1 and back to 0, and index 0 is
                // set to 'a' again.
                if (setCh) try {
                    charOffsetIndex = charOffsetIndex + 1;
                    if (charOffsetIndex == chars.length()) {
                        charOffsetIndex = 0;
                    }
                    setCharToComponent(activeEdit, false);
                } catch (Exception ex) {
                    System.out.println("chyba else");
                }

                // Every key in the edit modes repaints and records the key time.
                repaintX();
                lastKeyPressTime = System.currentTimeMillis();
                break;

            //gameAction su smerovky - hore dole vpravo vlavo
            case MODE_SHOW_SCORES:
                gameAction = 9999;
                if (Math.abs(keyCode) != fnKeyLeft && Math.abs(keyCode) != fnKeyRight) {
                    gameAction = getGameAction(keyCode);
                }

                // The right soft key sends the highlighted row when it is unsent and is not the
                // last ranked row before the unranked ones. Otherwise it starts a synchronization
                // in a new thread.
                if (Math.abs(keyCode) == fnKeyRight) {
                    if (MainCanvas.POW){
                    boolean synchronize = false;
                    // Marks the last ranked row directly above an unranked row; such a row
                    // triggers synchronization instead of sending.
                    if (activeItem < TABLE_COUNT - 1 && tablePos[activeTable][activeItem] != -1 && tablePos[activeTable][activeItem + 1] == -1){
                        synchronize = true;
                    }
                    if (!(tableIsSent[activeTable][activeItem] || synchronize)) {
                        // Missing passwords are reused only when every local row with this name
                        // has the same one. Otherwise the password dialog opens and the key
                        // handling stops here.
                        if (tablePass[activeTable][activeItem].equals("")) {
                            String password = getPasswordForUser(tableName[activeTable][activeItem]);
                            if (password != null && !password.equals("")){
                                tablePass[activeTable][activeItem] = password;
                            } else {
                                setMode(MODE_ENTER_PASS_DLG);
                                repaintX();
                                return;
                            }
                        }
                        // The buffers are loaded from the selected row before sendScore starts its
                        // thread.
                        name = new StringBuffer(tableName[activeTable][activeItem]);
                        pass = new StringBuffer(tablePass[activeTable][activeItem]);
                        sendScore();
                    }else
                   {
                        
                        X.game.cFont.reset();
                        X.game.cFont.setFont(MainCanvas.fontSN);
                        setMode(MODE_SYNCHRO);
                        repaintX(); 
                        // runSynchro uses whatever activeTable holds when it runs.
                        synchroThread = new Thread() { public void run() { runSynchro(); } };
                        synchroThread.start();

                    }
                    }
                } else if (Math.abs(keyCode) == fnKeyLeft) {
                    System.out.println("BEHEHEHEHEHEHEHE");
                    synchroThread = null;
                    // Makes the next hideNotify skip its sound stop and resume setup, after which
                    // hideNotify clears the flag.
                    X.konecSkore = true;

                    renderer.hideScoreCanvas();
                } else if (keyCode == -2 || keyCode == 98) // b
                {
                    // Down and up (-2/'b', -1/'t') move the highlight within the rows. Left and
                    // right (-3/'f', -4/'h') switch tables within bounds.
                    if (activeItem < TABLE_COUNT - 1) {
                        activeItem++;
                        repaintX();
                    }
                } else if (keyCode == -1 || keyCode == 116) // t
                {
                    if (activeItem > 0) {
                        activeItem--;
                        repaintX();
                    }
                } else if (keyCode == -3 || keyCode == 102){
                    if (activeTable > 0) {
                        activeTable--;
                        repaintX();
                    }
                } else if (keyCode == -4 || keyCode == 104){
                    if (activeTable < countOfTables - 1) {
                        activeTable++;
                        repaintX();
                    }                    
                }
                break;

            // Confirming the password dialog opens the name+password editor with the password
            // field focused.
            case MODE_ENTER_PASS_DLG:
                
                if (Math.abs(keyCode) == fnKeyRight) {
                    setMode(MODE_GET_NAME_PASS);
                    setEditComponents(tableName[activeTable][activeItem], tablePass[activeTable][activeItem], EDIT_PASS);
                    repaintX();
                }
                
                break;
                
            // Closing the connection error returns to the table.
            case MODE_ERROR_CONNECT:
                if (Math.abs(keyCode) == fnKeyRight) {
                    setMode(MODE_SHOW_SCORES);
                    repaintX();
                }
                break;
                
            // Closing the wrong password message goes back to the password request.
            case MODE_WRONG_PASS:
                if (Math.abs(keyCode) == fnKeyRight) {
                    setMode(MODE_ENTER_PASS_DLG);
                    repaintX();
                }
                break;

        }
    
    }


    /**
     * Replaces both buffers with new ones and puts the cursor at the end of the focused field, so
     * typing appends and deleting removes the last character.
     */
    private void setEditComponents(String n, String p, int edit) {
        name = new StringBuffer(n);
        pass = new StringBuffer(p);
        activeEdit = edit;
        charOffsetIndex = 0;
        if (activeEdit == EDIT_NAME) {
            activeCharIndex = name.length();
        } else {
            activeCharIndex = pass.length();
        }
    }    

    public void vlaknoStojVlaknoNeberMiJu(){
        
    }

    /**
     * Saves the active table whatever the outcome, then shows the error dialog if the first
     * request failed (-1) or the table otherwise.
     */
    public void runSynchro(){
        int res = synchronize();
        saveRMS();
        setMode(res == -1 ? MODE_ERROR_CONNECT : MODE_SHOW_SCORES);
        repaintX();
    }
    
    /**
     * Each call starts a new sending thread for this canvas.
     */
    private void sendScore() {
        Thread t = new SendScoreThread(this);
        t.start();
    }

    /**
     * Only ASCII letters a-z and A-Z are accepted, as a one-letter chars. Every other key code
     * returns false and is handled as navigation.
     */
    private boolean setChar(int keyCode) {
        boolean result = true;
        if ((keyCode >= 97 && keyCode <= 122) || (keyCode >= 65 && keyCode <= 90)) {
            chars = "" + (char) keyCode;
        } else result = false;

        return result;
    }

    /**
     * Appending moves the cursor forward and resets the offset. At MODE_EDIT_LENGTH the append
     * becomes an overwrite of the character before the cursor. For the name, an out-of-range
     * overwrite index is caught and logged.
     */
    private void setCharToComponent(int component, boolean append) {
        if (append) {
            if (activeCharIndex < MODE_EDIT_LENGTH) {
                activeCharIndex++;
                charOffsetIndex = 0;
            } else append = false;
        }
        switch (component) {
            case EDIT_NAME:
                if (append) {
                    name.append(chars.charAt(charOffsetIndex));
                } else {
                    try 
                    {
                        name.setCharAt(activeCharIndex - 1,  chars.charAt(charOffsetIndex) );
                    }  
                    catch(Exception ex)  
                    {
                        System.out.println("prepisujeme znak");
                        System.out.println("activeCharIndex: "+ activeCharIndex);
                        System.out.println("charOffsetIndex: "+ charOffsetIndex);
                    }
                    
                }
                break;
            case EDIT_PASS:
                if (append) {
                    pass.append(chars.charAt(charOffsetIndex));
                } else {
                        pass.setCharAt(activeCharIndex - 1, chars.charAt(charOffsetIndex));
                }
                break;
        }
    }

    /**
     * Deletes the character before the cursor and moves the cursor back. At cursor 0 nothing
     * changes.
     */
    private void removeCharFromComponent(int component) {
        switch (component) {
            case EDIT_NAME:
                if (activeCharIndex > 0) {
                    activeCharIndex--;
                    name.deleteCharAt(activeCharIndex);
                }
                break;
            case EDIT_PASS:
                if (activeCharIndex > 0) {
                    activeCharIndex--;
                    pass.deleteCharAt(activeCharIndex);

                }
                break;
        }
    }

    /**
     * Returns the password shared by every local row with this name that has a non-empty one. It
     * returns null if there is none or if two such rows disagree.
     */
    private String getPasswordForUser(String userName) {
        String foundPass = null;
        for (int i = 0; i < TABLE_COUNT; i++) {
            if (tableIsLocal[activeTable][i] && tableName[activeTable][i].equals(userName) && !tablePass[activeTable][i].equals("")) {
                if (foundPass == null || foundPass.equals(tablePass[activeTable][i])) {
                    foundPass = tablePass[activeTable][i];
                } else {
                    return null;
                }
            }
        }
        return foundPass;
    }

    /**
     * Each pass yields and repaints. The name modes toggle the caret every 500 ms and the progress
     * modes move the bar every 100 ms. setMode clears blinkThread for every other mode, which ends
     * the loop.
     */
    public void run() {
        while (blinkThread == Thread.currentThread()) {
            Thread.yield();
            repaintX();
            switch (mode) {
                case MODE_GET_NAME:
                case MODE_GET_NAME_PASS:
                    blink = !blink;
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    break;
                case MODE_SENDING_SCORE:
                case MODE_VERIFY_ACCOUNT:
                case MODE_SYNCHRO:
                    scrollOffset++;
                    if (scrollOffset == sizeScrollBox * 2) {
                        scrollOffset = 0;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Indexes into the per-language score string table used for labels and dialog texts.
     */
    public static int STRING_ENTER_NAME = 0,
            STRING_ENTER_PASS = 1,
            STRING_OK = 2,
            STRING_CLEAR = 3,
            STRING_SEND = 4,
            STRING_ENTER_PASS_FOR_USERNAME = 5,
            STRING_VERIFYING_USER_PASS = 6,
            STRING_CANNOT_CONNECT_TO_SRV = 7,
            STRING_WRONG_PASSWORD = 8,
            STRING_SENDING_SCORE = 9,
            STRING_BACK = 10,
            STRING_SYNCHRONIZE = 11,
            STRING_SYNCHRONIZING = 12;

    /**
     * Unless the left soft key set konecSkore, the sound is stopped and a resume counter set. The
     * animation thread is kept only during account verification.
     */
    protected void hideNotify() {
        if (!X.konecSkore){
            X.game.resumeCounter = 10;
            X.soundManager.Stop();
            MainCanvas.menuMusic = true;
        }

        X.konecSkore = false;

        if (mode == MODE_VERIFY_ACCOUNT) return;
        blinkThread = null;
    }

    /**
     * Calling setMode with the current mode restarts the animation thread and rebuilds the dialog
     * text after the canvas becomes visible again, except during verification.
     */
    protected void showNotify() {
        MainCanvas.hideNotify = false;
        if (mode == MODE_VERIFY_ACCOUNT) return;
        setMode(mode);
    }

    /**
     * Out-of-range values are ignored, leaving the current table.
     */
    public void setActiveTable(int tbl) {
        if (tbl >= 0 && tbl < countOfTables) activeTable = tbl;
    }

    public int getActiveTable() {
        return activeTable;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Each call with an animated mode starts a new thread, and overwriting the field ends the
     * older one. Dialog text wraps at three quarters of the width minus 10.
     */
    final void setMode(int newMode) {
        mode = newMode;
        switch (mode) {
            case MODE_GET_NAME:
            case MODE_GET_NAME_PASS:
                blinkThread = new Thread(this);
                blinkThread.start();
                break;
            case MODE_VERIFY_ACCOUNT:
                dlgStrings = separateText(X.game.data.scoreStr[STRING_VERIFYING_USER_PASS][MainCanvas.activeLanguage].toCharArray(), font, screenWidth - (screenWidth >> 2) - 10);
                blinkThread = new Thread(this);
                blinkThread.start();
                break;
            case MODE_ENTER_PASS_DLG:
                dlgStrings = separateText(X.game.data.scoreStr[STRING_ENTER_PASS_FOR_USERNAME][MainCanvas.activeLanguage].toCharArray(), font, screenWidth - (screenWidth >> 2) - 10);
                blinkThread = null;
                break;
            case MODE_SENDING_SCORE:
                dlgStrings = separateText(X.game.data.scoreStr[STRING_SENDING_SCORE][MainCanvas.activeLanguage].toCharArray(), font, screenWidth - (screenWidth >> 2) - 10);
                blinkThread = new Thread(this);
                blinkThread.start();
                break;
            case MODE_ERROR_CONNECT:
                dlgStrings = separateText(X.game.data.scoreStr[STRING_CANNOT_CONNECT_TO_SRV][MainCanvas.activeLanguage].toCharArray(), font, screenWidth - (screenWidth >> 2) - 10);
                blinkThread = null;
                break;
            case MODE_WRONG_PASS:
                dlgStrings = separateText(X.game.data.scoreStr[STRING_WRONG_PASSWORD][MainCanvas.activeLanguage].toCharArray(), font, screenWidth - (screenWidth >> 2) - 10);
                blinkThread = null;
                break;
            case MODE_SYNCHRO:
                dlgStrings = new Vector();
                dlgStrings.addElement(X.game.data.scoreStr[STRING_SYNCHRONIZING][MainCanvas.activeLanguage]);
                blinkThread = new Thread(this);
                blinkThread.start();
                break;
            default:
                blinkThread = null;
                break;
        }
    }

    /**
     * Wraps greedily at spaces and newlines. A space whose preceding text fits becomes the latest
     * break point, and the line is cut there once a later space overflows. A newline forces a
     * break when its line fits. A single word wider than the limit is never split.
     */
    public static final Vector separateText(char[] text, Font textFont, int width) {
        Vector result = new Vector();
        int startIndex = 0, lastOkIndex = 0, len = text.length;
        for (int i = 0; i < len; i++) {
            if (text[i] == ' ' || text[i] == '\n') {
                if (textFont.charsWidth(text, startIndex, i - startIndex) < width) {
                    if (text[i] == '\n') {
                        result.addElement(new String(text, startIndex, i - startIndex));
                        startIndex = i + 1;
                        lastOkIndex = startIndex;
                    } else {
                        lastOkIndex = i;
                    }
                } else {
                    result.addElement(new String(text, startIndex, lastOkIndex - startIndex));
                    startIndex = lastOkIndex + 1;
                    lastOkIndex = i;
                    if (text[i] == '\n') {
                        // Stepping back makes the loop look at the newline again with the new
                        // start, so it still forces its own break.
                        i--;
                    }
                }
            }
        }
        // The remainder becomes one line if it fits, or else is split at the last break point into
        // two lines.
        if (startIndex < len) {
            if (textFont.charsWidth(text, startIndex, text.length - startIndex) < width) {
                result.addElement(new String(text, startIndex, len - startIndex));
            } else {
                result.addElement(new String(text, startIndex, lastOkIndex - startIndex));
                result.addElement(new String(text, lastOkIndex + 1, text.length - lastOkIndex - 1));
            }
        }
        return result;
    }
    /**
     * Each result code is five characters, matching what doComm keeps when acceptAll is false.
     */
    private static String SERVICE_URL = "http://www.scoreserver.example/scoreservice.php?a=", SERVICE_RESULT_OK = "ss:OK", SERVICE_RESULT_NO = "ss:NO", SERVICE_RESULT_ER = "ss:ER";
    /**
     * Each table is stored under this prefix followed by its index.
     */
    private static final String HISCORE_STORE = "HS";

    /**
     * Sends "valid,<name>,<password>" encoded as hex. Returns -1 when the request fails, 0 when
     * the reply is exactly the OK code and 1 for any other reply.
     */
    final int verify(String userName, String password) {
        String url = SERVICE_URL + chars2Hex(encodeString(("valid," + userName + "," + password).toCharArray()));
        String res = doComm(url, false);
        if (res == null) {
            return -1;
        } else if (res.equals(SERVICE_RESULT_OK)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Sends "add,<name>,<password>,<game>,<score>" for the given row. Returns -1 on failure or the
     * ER code, 0 on OK and 1 for any other reply.
     */
    final int send(int item) {
        String url = SERVICE_URL + chars2Hex(encodeString(("add," + tableName[activeTable][item] + "," + tablePass[activeTable][item] + "," + getGameName() + "," + String.valueOf(tableScore[activeTable][item])).toCharArray()));
        String res = doComm(url, true);
        if (res == null || res.startsWith(SERVICE_RESULT_ER)) {
            return -1;
        } else if (res.startsWith(SERVICE_RESULT_OK)) {
            try {
                // The number after the OK code is stored as the highlighted row's id. If it cannot
                // be parsed the id stays unchanged and 0 is still returned.
                tableId[activeTable][activeItem] = Integer.parseInt(res.substring(SERVICE_RESULT_OK.length()));
            } catch (Exception e) {
            }
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Asks for the table with "synchronize,,,<game>". The reply after OK is a '|'-separated list
     * of "id,name,score" entries, and unknown ids are inserted as non-local, sent rows. Then one
     * more request fetches ranks for rows that have an id but no rank. Returns -1 if the first
     * request fails, else 1.
     */
    private int synchronize( ) {
        String url = SERVICE_URL + chars2Hex(encodeString(("synchronize,,," + getGameName()).toCharArray()));
        String res = doComm(url, true);
        if (res == null || !res.startsWith(SERVICE_RESULT_OK)){
            return -1;
        }
        else {
           
            String table = res.substring(SERVICE_RESULT_OK.length());
            Vector strings = parse(table, '|');
            if(strings.size() == 0){
                return 1;                
            }
            int downId, downScore;
            String downName;
            int localCount = getLocalCount();
            // Only the slots not held by local rows are filled. With two local rows at most seven
            // downloaded entries are kept, and the rest are cut from the end of the list.
            while (strings.size() > TABLE_COUNT - localCount){
                strings.removeElementAt(strings.size() - 1);
            }

            for (int i = 0; i < strings.size(); i++) {
                Vector v = parse((String) strings.elementAt(i), ',');
                downId = Integer.parseInt((String) v.elementAt(0));
                downName = (String) v.elementAt(1);
                downScore = Integer.parseInt((String) v.elementAt(2));

                // An entry whose id is already in the table is skipped, so repeated
                // synchronizations do not duplicate rows.
                int pos = checkItemById(downId);
                if (pos == -1)
                insertScoreToTable(downId, downName, "", downScore, false, true); 
            }
            boolean needGetpos = false;
                
            url = SERVICE_URL;
            String getposUrl = "getpos";
            Vector ids = new Vector();
            // Ids are collected from the bottom row up, and ids records the row indexes in the
            // same order, so the i-th position in the reply belongs to the row at ids[i].
            for (int i =  TABLE_COUNT - 1; i >= 0; i--) {
                if (tablePos[activeTable][i] == -1 && tableId[activeTable][i] != -1){
                    getposUrl = getposUrl.concat("," + tableId[activeTable][i]);
                    ids.addElement(new Integer(i));    
                    needGetpos = true;
                }
            }
            if (needGetpos){
                res = doComm(url + chars2Hex(encodeString (getposUrl.toCharArray())), true);
                if (res  != null && res.startsWith(SERVICE_RESULT_OK)){                                                    
                    String positions = res.substring(SERVICE_RESULT_OK.length()) ;                                
                    strings = parse(positions, ',');
                    int newId = 0;
                    for (int i = 0; i < strings.size(); i++) {
                        if (i < ids.size()) {
                            newId = Integer.parseInt((String) strings.elementAt(i));
                            // Zero or negative positions leave the row unranked.
                            if (newId > 0){
                                tablePos[activeTable][((Integer)ids.elementAt(i)).intValue()] = newId;
                            }
                        }
                    }
                }
            }
    }
        return 1;
    }

    /**
     * Returns the first row with this id, or -1 if no row has it.
     */
    private int checkItemById(int itemId) {
        for (int i = 0; i < TABLE_COUNT; i++) {
            if (tableId[activeTable][i] == itemId){
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts a score into the active table in rank order and sets activeItem to the new row. When
     * the new score is within the local limit, a non-local row is evicted first. Finally the ranks
     * are recomputed.
     */
    private void insertScoreToTable(int id, String user, String pass, int sc, boolean local, boolean sent) {
        int pos, cnt;
        pos = getPositionForScore(sc);

        int localCount = getLocalCount();

        // A local score is allowed to evict when fewer than TABLE_LOCAL_COUNT local rows exist,
        // and a downloaded score when there are at most that many.
        if (local && localCount < TABLE_LOCAL_COUNT || !local && localCount <= TABLE_LOCAL_COUNT){
            // Finds the lowest non-local row by scanning upward past local rows from the bottom.
            for (cnt = TABLE_COUNT - 1; tableIsLocal[activeTable][cnt]; cnt--) {
            }
            // Removes that row by moving the rows below it up one place and marking their ranks
            // unknown.
            for (int k = cnt; k < TABLE_COUNT - 1; k++) {
                tableId[activeTable][k] = tableId[activeTable][k + 1];
                tablePos[activeTable][k] = -1;
                tableName[activeTable][k] = tableName[activeTable][k + 1];
                tablePass[activeTable][k] = tablePass[activeTable][k + 1];
                tableScore[activeTable][k] = tableScore[activeTable][k + 1];
                tableIsLocal[activeTable][k] = tableIsLocal[activeTable][k + 1];
                tableIsSent[activeTable][k] = tableIsSent[activeTable][k + 1];
            }
            // Zeroing the last score means any positive score finds a place, at worst the bottom
            // row.
            tableScore[activeTable][TABLE_COUNT - 1] = 0;
            pos = getPositionForScore(sc);
        }

        // A score that ranks nowhere leaves the table unchanged apart from any eviction above.
        if (pos != -1) {
            // Moves rows down from the insertion point, dropping the former last row.
            for (int k = TABLE_COUNT - 2; k >= pos; k--) {
                tableId[activeTable][k + 1] = tableId[activeTable][k];
                tablePos[activeTable][k + 1] = tablePos[activeTable][k];
                tableName[activeTable][k + 1] = tableName[activeTable][k];
                tablePass[activeTable][k + 1] = tablePass[activeTable][k];
                tableScore[activeTable][k + 1] = tableScore[activeTable][k];
                tableIsLocal[activeTable][k + 1] = tableIsLocal[activeTable][k];
                tableIsSent[activeTable][k + 1] = tableIsSent[activeTable][k];
            }
            tableId[activeTable][pos] = id;
            tablePos[activeTable][pos] = pos + 1;
            tableName[activeTable][pos] = user;
            tablePass[activeTable][pos] = pass;
            tableScore[activeTable][pos] = sc;
            tableIsLocal[activeTable][pos] = local;
            tableIsSent[activeTable][pos] = sent;

            activeItem = pos;
            boolean flg = false; 
            // Re-ranks from the bottom up. Local rows at index 6 or lower on screen with no
            // non-local row below them get rank -1, and every other row gets index+1. With local
            // rows 8 and 7 under a non-local row 6, the ranks are -1, -1 and 7.
            for (cnt = TABLE_COUNT - 1; cnt >= 0; cnt--)  {
                if (cnt >= 6 && !flg && tableIsLocal[activeTable][cnt]) {
                    tablePos[activeTable][cnt] = -1;
                } else {
                    tablePos[activeTable][cnt] = cnt + 1;
                }
                if (!tableIsLocal[activeTable][cnt]) {
                    flg = true;
                }
            }

        }
    }
}

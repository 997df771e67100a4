/*
 * Keeps three saved-game slots (arcade, action and zen) as static fields, and moves them between
 * the live game state and the device's record stores. updateSave copies the current board, bug
 * arrays, counters and scores into one slot. loadMode copies a slot back into the game, and
 * resetSave blanks a slot with INT_NULL. saveGame(String) replaces a record store with a single
 * record holding either all three slots or the settings, and loadGame(String) reads that record
 * back into the same fields. The rsobj_loadsave handle is shared by every store method, including
 * the static canLoadGame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class State {
	
	/**
	 * Marker that resetSave writes into every number of a cleared slot.
	 */
	public static int INT_NULL = -9999;
	
	/**
	 * Each slot keeps three 100-cell arrays plus seven counters. updateSave writes the *_saved
	 * flag as true and resetSave writes it as false, but loadMode restores a slot without checking
	 * it.
	 */
	public static int[] arcade_board = new int[100];
	public static int[] arcade_bug = new int[100];
	public static int[] arcade_prepair_bug = new int[100];

	public static boolean arcade_saved = false;
	public static long arcade_timePlay = 0;
	public static int arcade_turns = 0;
	public static int arcade_bugsDeleted = 0;
	public static int arcade_level = 0;
	public static int arcade_score = 0;
	public static int arcade_total_score = 0;
	
	
	public static int[] action_board = new int[100];
	public static int[] action_bug = new int[100];
	public static int[] action_prepair_bug = new int[100];

	public static boolean action_saved = false;
	public static long action_timePlay = 0;
	public static int action_turns = 0;
	public static int action_bugsDeleted = 0;
	public static int action_level = 0;
	public static int action_score = 0;
	public static int action_total_score = 0;
	
	
	public static int[] zen_board = new int[100];
	public static int[] zen_bug = new int[100];
	public static int[] zen_prepair_bug = new int[100];

	public static boolean zen_saved = false;
	public static long zen_timePlay = 0;
	public static int zen_turns = 0;
	public static int zen_bugsDeleted = 0;
	public static int zen_level = 0;
	public static int zen_score = 0;
	public static int zen_total_score = 0;
	

	public State() {


	}
	
	// Modes: 1 = arcade, 2 = action, 3 = zen
	public void updateSave(int MODE) {
		// MODE values other than 1, 2 or 3 match no branch, so the call only prints.
		System.out.println("UPDATING MODE : "+MODE);
		if(MODE == 1) {
			
			// The game-side arrays must have at least 100 cells, or this loop throws
			// ArrayIndexOutOfBoundsException.
			for(int i=0; i<100; i++) {
				arcade_board[i] = Game.levelData.board[i];
				arcade_bug[i] = Game.bug[i];
				arcade_prepair_bug[i] = Game.prepairBug[i];
			}

			arcade_saved = true;
			arcade_timePlay = X.game.timePlay;
			arcade_turns = X.game.turns;
			arcade_bugsDeleted = X.game.bugsDeleted;
			arcade_level = Game.level;
			arcade_score = Game.score;
			arcade_total_score = MainCanvas.totalScore;
			
			
		} else if(MODE == 2) {
			
			for(int i=0; i<100; i++) {
				action_board[i] = Game.levelData.board[i];
				action_bug[i] = Game.bug[i];
				action_prepair_bug[i] = Game.prepairBug[i];
			}

			action_saved = true;
			action_timePlay = X.game.timePlay;
			action_turns = X.game.turns;
			action_bugsDeleted = X.game.bugsDeleted;
			action_level = Game.level;
			action_score = Game.score;
			action_total_score = MainCanvas.totalScore;
			
			
		} else if(MODE == 3) {
			
			for(int i=0; i<100; i++) {
				zen_board[i] = Game.levelData.board[i];
				zen_bug[i] = Game.bug[i];
				zen_prepair_bug[i] = Game.prepairBug[i];
			}

			zen_saved = true;
			zen_timePlay = X.game.timePlay;
			zen_turns = X.game.turns;
			zen_bugsDeleted = X.game.bugsDeleted;
			zen_level = Game.level;
			zen_score = Game.score;
			zen_total_score = MainCanvas.totalScore;
			
			
		}

	}


	public void resetSave(int MODE) {
		System.out.println("UPDATING MODE : "+MODE);
		if(MODE == 1) {
			
			for(int i=0; i<100; i++) {
				// Filling every field with -9999 gives a cleared slot a fixed value that is still
				// written out by saveGame.
				arcade_board[i] = INT_NULL;
				arcade_bug[i] = INT_NULL;
				arcade_prepair_bug[i] = INT_NULL;
			}

			arcade_saved = false;
			arcade_timePlay = INT_NULL;
			arcade_turns = INT_NULL;
			arcade_bugsDeleted = INT_NULL;
			arcade_level = INT_NULL;
			arcade_score = INT_NULL;
			arcade_total_score = INT_NULL;
			
			
		} else if(MODE == 2) {
			
			for(int i=0; i<100; i++) {
				action_board[i] = INT_NULL;
				action_bug[i] = INT_NULL;
				action_prepair_bug[i] = INT_NULL;
			}

			action_saved = false;
			action_timePlay = INT_NULL;
			action_turns = INT_NULL;
			action_bugsDeleted = INT_NULL;
			action_level = INT_NULL;
			action_score = INT_NULL;
			action_total_score = INT_NULL;
			
			
		} else if(MODE == 3) {
			
			for(int i=0; i<100; i++) {
				zen_board[i] = INT_NULL;
				zen_bug[i] = INT_NULL;
				zen_prepair_bug[i] = INT_NULL;
			}

			zen_saved = false;
			zen_timePlay = INT_NULL;
			zen_turns = INT_NULL;
			zen_bugsDeleted = INT_NULL;
			zen_level = INT_NULL;
			zen_score = INT_NULL;
			zen_total_score = INT_NULL;
			
			
		}
	}
	
	public void loadMode(int MODE) {
		System.out.println("LOADING MODE : "+MODE);
		if(MODE == 1) {
			
			for(int i=0; i<100; i++) {
				// Stored ints are narrowed to byte on the way back. Values from -128 to 127
				// survive unchanged, but a reset slot's -9999 becomes (byte)-15.
				Game.levelData.board[i] = (byte)arcade_board[i];
				Game.bug[i] = (byte)arcade_bug[i];
				Game.prepairBug[i] = (byte)arcade_prepair_bug[i];
			}

			// The long timePlay is restored as stored, so a reset slot gives -9999 here.
			X.game.timePlay = arcade_timePlay;
			X.game.turns = arcade_turns;
			X.game.bugsDeleted = arcade_bugsDeleted;
			Game.level = arcade_level;
			Game.score = arcade_score;
			MainCanvas.totalScore = arcade_total_score;
			
		} else if(MODE == 2) {
			
			for(int i=0; i<100; i++) {
				Game.levelData.board[i] = (byte)action_board[i];
				Game.bug[i] = (byte)action_bug[i];
				Game.prepairBug[i] = (byte)action_prepair_bug[i];
			}

			X.game.timePlay = action_timePlay;
			X.game.turns = action_turns;
			X.game.bugsDeleted = action_bugsDeleted;
			Game.level = action_level;
			Game.score = action_score;
			MainCanvas.totalScore = action_total_score;
			
		} else if(MODE == 3) {
			
			for(int i=0; i<100; i++) {
				Game.levelData.board[i] = (byte)zen_board[i];
				Game.bug[i] = (byte)zen_bug[i];
				Game.prepairBug[i] = (byte)zen_prepair_bug[i];
			}

			X.game.timePlay = zen_timePlay;
			X.game.turns = zen_turns;
			X.game.bugsDeleted = zen_bugsDeleted;
			Game.level = zen_level;
			Game.score = zen_score;
			MainCanvas.totalScore = zen_total_score;
			
		}
	}

	/* Game Save loadsave
	 */
	static final String RS_SETTINGS = "A";
	/**
	 * Store names are compared with == in saveGame and loadGame, so callers must pass these
	 * constants to get a payload.
	 */
	static final String RS_LOADSAVE = "B";
	static final String RS_TMPSAVE  = "C";
	
	/**
	 * Not used by the shown methods.
	 */
	static RecordStore rsobj_settings = null;
	/**
	 * One handle shared by saveGame, loadGame and canLoadGame, so these calls must not overlap.
	 */
	static RecordStore rsobj_loadsave = null;

	private void saveGame(DataOutputStream data) throws IOException { 
//#debug
		System.out.println("saveGame(data) - in");
		int i;
		
		try {
			
			// The layout interleaves board, bug and prepair values per cell. That is 300 ints
			// (1200 bytes), then boolean, long and five ints (29 bytes), so 1229 bytes per slot
			// and 3687 bytes for all three. loadGame must read the same order.
			for(i=0; i<100; i++) {
				data.writeInt(arcade_board[i]);
				data.writeInt(arcade_bug[i]);
				data.writeInt(arcade_prepair_bug[i]);
			}
			
			data.writeBoolean(arcade_saved);
			data.writeLong(arcade_timePlay);
			data.writeInt(arcade_turns);
			data.writeInt(arcade_bugsDeleted);
			data.writeInt(arcade_level);
			data.writeInt(arcade_score);
			data.writeInt(arcade_total_score);
			
			
			for(i=0; i<100; i++) {
				data.writeInt(action_board[i]);
				data.writeInt(action_bug[i]);
				data.writeInt(action_prepair_bug[i]);
			}
			
			data.writeBoolean(action_saved);
			data.writeLong(action_timePlay);
			data.writeInt(action_turns);
			data.writeInt(action_bugsDeleted);
			data.writeInt(action_level);
			data.writeInt(action_score);
			data.writeInt(action_total_score);
			
			
			for(i=0; i<100; i++) {
				data.writeInt(zen_board[i]);
				data.writeInt(zen_bug[i]);
				data.writeInt(zen_prepair_bug[i]);
			}
			
			data.writeBoolean(zen_saved);
			data.writeLong(zen_timePlay);
			data.writeInt(zen_turns);
			data.writeInt(zen_bugsDeleted);
			data.writeInt(zen_level);
			data.writeInt(zen_score);
			data.writeInt(zen_total_score);
			
			
			
		} catch(Exception e) {
			System.out.println("Error saveGame: "+e);
		}
		System.out.println("saveGame(data) - out");

	}
	
	private void saveSettings(DataOutputStream data) throws IOException { 
//#debug
		System.out.println("saveGame(data) - in");
		// Settings record is 7 bytes: a 4-byte language int and three 1-byte flags, read back in
		// this order by loadSettings.
		data.writeInt(MainCanvas.activeLanguage);
		data.writeBoolean(X.game.effect);
		data.writeBoolean(X.game.vibration);
		data.writeBoolean(X.game.sounds);
		System.out.println("saveGame(data) - out");

	}
	
	public void saveGame(String rstoreName) {
//#debug
		System.out.println("saveGame() - in");


		/**
		 *
		 * Deleting current record store that holds saved game
		 */
		deleteSavedGame(rstoreName);

		try {

			// true creates the store after the delete above.
			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, true);


			ByteArrayOutputStream array = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(array);

			// Any other name matches neither branch, and an empty record is still added.
			if(rstoreName == State.RS_LOADSAVE) {
				saveGame(data);
			} else if(rstoreName == State.RS_SETTINGS) {
				saveSettings(data);
			}


			// toByteArray is called twice, and each call produces the full buffer, so offset 0 and
			// its length cover the whole payload.
			rsobj_loadsave.addRecord(array.toByteArray(), 0, array.toByteArray().length);
			rsobj_loadsave.closeRecordStore();

		} catch(Exception ex) {

//#debug error
			System.out.println(ex.toString());
			// An exception thrown by saveSettings reaches here. The store is removed, not left
			// with a partial or empty record.
			deleteSavedGame(rstoreName);

		} finally {

			if(rsobj_loadsave != null){
				// Closes the handle when an exception skipped the close above. Any error from
				// closing is ignored.
				try {
					rsobj_loadsave.closeRecordStore();
				} catch(Exception ex) {}
			}

		}

//#debug
		System.out.println("saveGame() - out");
	}

	public void deleteSavedGame(String rstoreName) {
//#debug
		System.out.println("deleteSavedGame(boolean) - in");
		try {
			RecordStore.deleteRecordStore(rstoreName);
		} catch(Exception ex) {
//#debug error
			System.out.println(ex.toString());
		}


//#debug
		System.out.println("deleteSavedGame(boolean) - out");
	}


	
	/**
	 * Same as deleteSavedGame(RS_LOADSAVE), with failures printed and ignored.
	 */
	public void deleteSavedGame() {
//#debug
		System.out.println("deleteSavedGame(boolean) - in");

		try{
			RecordStore.deleteRecordStore(RS_LOADSAVE);
		}catch(Exception ex){
//#debug error
			System.out.println(ex.toString());
		}

//#debug
		System.out.println("deleteSavedGame(boolean) - out");
	}


	private void loadGame(DataInputStream data) throws IOException {
//#debug info
		System.out.println("loadGame(data) - in");
		int i;
		
		// An error partway through, such as a record shorter than 3687 bytes, leaves the fields
		// read so far updated and the rest unchanged.
		try {
			
			for(i=0; i<100; i++) {
				arcade_board[i] = data.readInt();
				arcade_bug[i] = data.readInt();
				arcade_prepair_bug[i] = data.readInt();
			}
			
			arcade_saved = data.readBoolean();
			arcade_timePlay = data.readLong();
			arcade_turns = data.readInt();
			arcade_bugsDeleted = data.readInt();
			arcade_level = data.readInt();
			arcade_score = data.readInt();
			arcade_total_score = data.readInt();
			
			
			for(i=0; i<100; i++) {
				action_board[i] = data.readInt();
				action_bug[i] = data.readInt();
				action_prepair_bug[i] = data.readInt();
			}
			
			action_saved = data.readBoolean();
			action_timePlay = data.readLong();
			action_turns = data.readInt();
			action_bugsDeleted = data.readInt();
			action_level = data.readInt();
			action_score = data.readInt();
			action_total_score = data.readInt();
			
			
			for(i=0; i<100; i++) {
				zen_board[i] = data.readInt();
				zen_bug[i] = data.readInt();
				zen_prepair_bug[i] = data.readInt();
			}
			
			zen_saved = data.readBoolean();
			zen_timePlay = data.readLong();
			zen_turns = data.readInt();
			zen_bugsDeleted = data.readInt();
			zen_level = data.readInt();
			zen_score = data.readInt();
			zen_total_score = data.readInt();

		
		}catch(Exception e) {
			System.out.println("error loadGame: "+e);
		}

//#debug info
		System.out.println("loadGame(data) - out");
	}
	
	private void loadSettings(DataInputStream data) throws IOException {
//#debug info
		System.out.println("loadGame(data) - in");
		// Unlike loadGame(DataInputStream), errors are not caught here. They reach the catch in
		// loadGame(String), and settings read before the failure stay applied.
		MainCanvas.activeLanguage = data.readInt();
		X.game.effect = data.readBoolean();
		X.game.vibration = data.readBoolean();
		X.game.sounds = data.readBoolean();
//#debug info
		System.out.println("loadGame(data) - out");
	}

	public void loadGame(String rstoreName) {
//#debug info
		System.out.println("loadGame() - in");

		try {

			// false means a missing store throws, and the catch below leaves all state untouched.
			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
			RecordEnumeration renum = rsobj_loadsave.enumerateRecords(null, null, false);
			// Takes the first enumerated id. The store holds a single record because saveGame
			// deletes the store before writing.
			int recordId = renum.nextRecordId();
			renum.destroy();
			byte[] record = rsobj_loadsave.getRecord(recordId);


			DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));

			// Uses the same reference comparison as saveGame, so other names read the record but
			// apply nothing.
			if(rstoreName == State.RS_LOADSAVE) {
				loadGame(data);
			} else if(rstoreName == State.RS_SETTINGS) {
				loadSettings(data);
			}


			rsobj_loadsave.closeRecordStore();

		} catch(Exception ex) {
//#debug error
			System.out.println(ex.toString());
		} finally {
			if(rsobj_loadsave != null) {

				try {
					rsobj_loadsave.closeRecordStore();
				} catch(Exception ex) {}
			}
		}
//#debug info
		System.out.println("loadGame() - out");
	}

	/**
	 * Returns true only when the store opens and contains at least one record. A missing store
	 * throws, and the catch turns that into false.
	 */
	public static boolean canLoadGame(String rstoreName) {
//#debug info
		System.out.println("canLoadGame() - in");
		boolean RetVal = false;
		RecordEnumeration renum = null;

		try {

			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
			renum = rsobj_loadsave.enumerateRecords(null, null, false);
			RetVal = (renum.numRecords()>0);
			renum.destroy();
			rsobj_loadsave.closeRecordStore();
			// Clearing the shared handle here stops the cleanup below from closing it a second
			// time.
			rsobj_loadsave = null;
			renum = null;
			System.gc();

		} catch(Exception ex) {
			RetVal = false;
		}

		// Reached with a handle still set only when an exception occurred after the open
		// succeeded. The handle is closed and any error is ignored.
		if(rsobj_loadsave != null) {
			try {rsobj_loadsave.closeRecordStore();} catch(Exception ex) {}
		}

		rsobj_loadsave = null;
		renum = null;
		System.gc();

//#debug info
		System.out.println("canLoadGame() - out");
		return RetVal;
	}
}

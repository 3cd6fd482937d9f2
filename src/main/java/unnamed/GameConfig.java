/*
 * Keeps one shared set of game progress values in memory and mirrors them into record 1 of a MIDP
 * record store: score, lives, difficulty and four comma-separated integer lists. The first
 * getInstance call opens or creates the store. It then either loads record 1 or, for an empty
 * store, adds the current defaults as its first record. Each setter and reset serialises all seven
 * values again and overwrites record 1, so loading and saving must keep the same field order. The
 * list getters parse the strings into fixed-size int arrays, and the setters turn arrays back into
 * strings.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameConfig {

	/**
	 * A different name would open or create another store and leave earlier saved values unread.
	 */
	private String storeName = "TKDZGAMECONFIG";
	private int score = 0;
	private int lives = 0;
	private int difficulty = 4;
	/**
	 * Twelve entries with the fifth set to 1, which matches the default difficulty of 4 as a
	 * zero-based index.
	 */
	private String unlockedLevels = "0,0,0,0,1,0,0,0,0,0,0,0";
	/**
	 * Sizes the array getUnlockedLevels returns; unlockLevel accepts indexes 1 to 12 to match.
	 */
	private int unlockedLength = 12;
	private String bonusData = "0,0,0,0,0,0,0,0,0,0,0,0";

	/**
	 * The last value has no trailing comma, so the getter does not parse it and that slot reads
	 * back as 0.
	 */
	private String slotValues = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
	private int slotCount = 48;
	/**
	 * Ends with a comma, so all 60 entries are parsed.
	 */
	private String tileValues = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,";
	private int tileCount = 60;

	/**
	 * Static, so the store is opened at most once and then reused by every later save.
	 */
	private static RecordStore recordStore = null;
	private static GameConfig instance;

	public static GameConfig getInstance() {
		if (instance == null) {
			instance = new GameConfig();
		}
		return instance;
	}

	/**
	 * Accumulates every failure message in errorLog and writes it once in the finally block. If
	 * reading stops partway, fields already read keep their loaded values and the rest keep their
	 * defaults.
	 */
	private GameConfig() {
		String errorLog = "";
		try {
			if (recordStore == null) {
				recordStore = RecordStore.openRecordStore(storeName, true);
			}
			int numRecords = recordStore.getNumRecords();
			if (numRecords > 0) {
				try {
					// Record IDs in a fresh MIDP store start at 1, so the record added by
					// saveRecord(true) is the one read here.
					ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
					DataInputStream dis = new DataInputStream(bais);
					// Reads three ints and then four UTF strings, the exact order saveRecord
					// writes them; reordering either side breaks loading.
					score = dis.readInt();
					lives = dis.readInt();
					difficulty = dis.readInt();
					unlockedLevels = dis.readUTF();
					slotValues = dis.readUTF();
					tileValues = dis.readUTF();
					bonusData = dis.readUTF();
					dis.close();
					bais.close();
				} catch (RecordStoreNotOpenException rsnoe) {
					errorLog += rsnoe.getMessage() + "\n";
				} catch (InvalidRecordIDException irie) {
					errorLog += irie.getMessage() + "\n";
				} catch (RecordStoreException rse) {
					errorLog += rse.getMessage() + "\n";
				} catch (IOException ioe) {
					errorLog += ioe.getMessage() + "\n";
				}
			} else {
				// An empty store gets the initial field values added as its first record.
				saveRecord(true);
			}

		} catch (RecordStoreFullException rsfe) {
			errorLog += rsfe.getMessage() + "\n";
		} catch (RecordStoreNotFoundException rsnfe) {
			errorLog += rsnfe.getMessage() + "\n";
		} catch (RecordStoreException rse) {
			errorLog += rse.getMessage() + "\n";
		} finally {
			if (!errorLog.trim().equals("")) {
				Log.log("GAMECONFIG.java RMS : " + errorLog);
			}
		}
	}

	/**
	 * isNew chooses addRecord, which creates the record, over setRecord, which overwrites record 1
	 * and fails if it does not exist.
	 */
	private void saveRecord(boolean isNew) {
		String errorLog = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(score);
			dos.writeInt(lives);
			dos.writeInt(difficulty);
			dos.writeUTF(unlockedLevels);
			dos.writeUTF(slotValues);
			dos.writeUTF(tileValues);

			dos.writeUTF(bonusData);

			byte[] b = baos.toByteArray();
			if (isNew) {
				recordStore.addRecord(b, 0, b.length);
			} else {
				recordStore.setRecord(1, b, 0, b.length);
			}

			dos.close();
			baos.close();
		} catch (IOException ioe) {
			errorLog += ioe.getMessage() + "\n";
		} catch (RecordStoreNotOpenException rse) {
			errorLog += rse.getMessage() + "\n";
		} catch (RecordStoreFullException rse) {
			errorLog += rse.getMessage() + "\n";
		} catch (RecordStoreException rse) {
			errorLog += rse.getMessage() + "\n";
		} finally {
			// Runs after every save attempt, successful or not, and logs each stored value between
			// marker lines.
			Log.log("==DB====DB====DB====DB====DB====DB====DB====DB====DB==");
			Log.log(score + "");
			Log.log(lives + "");
			Log.log(difficulty + "");
			Log.log(unlockedLevels);
			Log.log(slotValues);
			Log.log(tileValues);
			Log.log(bonusData);
			Log.log("==DB====DB====DB====DB====DB====DB====DB====DB====DB==");
			if (!errorLog.trim().equals("")) {
				Log.log("GAMECONFIG.java save : " + errorLog);
			}
		}
	}

	/**
	 * Restores the initializer defaults, except that slotValues has 5, 8, 4 and 7 at indices 16 to
	 * 19. Any exception is logged rather than thrown.
	 */
	public final void reset() {
		try {
			// Reset all data to the defaults
			score = 0;
			lives = 0;
			difficulty = 4;

			unlockedLevels = "0,0,0,0,1,0,0,0,0,0,0,0";
			bonusData = "0,0,0,0,0,0,0,0,0,0,0,0";
			slotValues = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,5,8,4,7,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
			tileValues = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,";

			saveRecord(false);
		} catch (Exception e) {
			Log.log(e.getMessage());
		}
	}

	public final int getDifficulty() {
		return difficulty;
	}

	public final void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
		saveRecord(false);
	}

	/**
	 * Example: difficulty 4 becomes level 5, unlockLevel(6) marks index 5, and difficulty is saved
	 * as 5. At 11 nothing changes. Each step saves twice, once for the unlock list and once for
	 * the difficulty.
	 */
	public final void advanceDifficulty() {
		int level = difficulty;
		if (level < 11) {
			level += 1;
			GameConfig.unlockLevel(level + 1);
			setDifficulty(level);
		}
	}

	/**
	 * Cuts the string at each comma and parses the text before it. For example, "5,8," gives [5,
	 * 8, 0, ...], and text after the final comma is ignored. More than 48 comma-terminated entries
	 * would overflow the array with ArrayIndexOutOfBoundsException.
	 */
	public final int[] getSlotValues() {
		int[] ia = new int[slotCount];
		int idx = 0;
		String svals = slotValues;
		String entry = "";
		while (svals.indexOf(",") != -1) {
			entry = svals.substring(0, svals.indexOf(","));
			ia[idx++] = Integer.parseInt(entry);
			svals = svals.substring(svals.indexOf(",") + 1);
		}
		return ia;
	}

	/**
	 * Writes every value followed by a comma, so {5, 8} becomes "5,8,". The length is not checked
	 * against slotCount.
	 */
	public final void setSlotValues(int[] ia) {
		String sVal = "";
		for (int i = 0; i < ia.length; i++) {
			sVal += ia[i] + ",";
		}
		this.slotValues = sVal;
		saveRecord(false);
	}

	/**
	 * Uses the same comma parsing as getSlotValues, sized to 60 entries.
	 */
	public final int[] getTileValues() {
		int[] ia = new int[tileCount];
		int idx = 0;
		String svals = tileValues;
		String entry = "";
		while (svals.indexOf(",") != -1) {
			entry = svals.substring(0, svals.indexOf(","));
			ia[idx++] = Integer.parseInt(entry);
			svals = svals.substring(svals.indexOf(",") + 1);
		}
		return ia;
	}

	public final void setTileValues(int[] ia) {
		String sVal = "";
		for (int i = 0; i < ia.length; i++) {
			sVal += ia[i] + ",";
		}
		tileValues = sVal;
		saveRecord(false);
	}

	/**
	 * Uses the same comma parsing, sized to 12. The default string has no trailing comma, so its
	 * twelfth entry reads as 0.
	 */
	public final int[] getUnlockedLevels() {
		int[] ia = new int[unlockedLength];
		int idx = 0;
		String svals = unlockedLevels;
		String entry = "";
		while (svals.indexOf(",") != -1) {
			entry = svals.substring(0, svals.indexOf(","));
			ia[idx++] = Integer.parseInt(entry);
			svals = svals.substring(svals.indexOf(",") + 1);
		}
		return ia;
	}

	public final void setUnlockedLevels(int[] ia) {
		unlockedLevels = "";
		for (int i = 0; i < ia.length; i++) {
			unlockedLevels += ia[i] + ",";
		}
		saveRecord(false);
	}

	public final int getScore() {
		return score;
	}

	public final void setScore(int score) {
		this.score = score;
		saveRecord(false);
	}

	public final int getLives() {
		return lives;
	}

	public final void setLives(int lives) {
		this.lives = lives;
		saveRecord(false);
	}

	/**
	 * Indexes are 1-based, and values outside 1 to 12 are ignored. For example, unlockLevel(6)
	 * sets array index 5 to 1 and then saves the whole list.
	 */
	public static void unlockLevel(int levelIndex) {
		if (levelIndex <= 0 || levelIndex > 12) {
			return;
		}
		int[] ia = getInstance().getUnlockedLevels();
		ia[levelIndex - 1] = 1;
		getInstance().setUnlockedLevels(ia);
	}
}

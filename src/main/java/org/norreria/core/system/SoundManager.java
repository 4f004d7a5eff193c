/*
 * Loads every Sounds entry through a libGDX AssetManager into one shared instance and plays it on
 * request. Entries flagged as loops become looping Music, and the rest become Sound effects, each
 * kept in its own map keyed by the enum. isSoundEnabled gates every play and pause except
 * stopAllSounds, so nothing plays until load has finished and sound is on. Menu and in-game music
 * are switched by pausing one track and starting the other.
 */
package org.norreria.core.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

public class SoundManager {
	/**
	 * The Sounds constructors read this once, when that enum is first used, so changing it later
	 * does not alter the stored paths.
	 */
	public static String SOUND_FILES_PATH = "fx";
	public static String SOUND_FILES_EXTENSION = ".ogg";

	private static SoundManager _instance;

	private boolean soundEnabled = true;
	private boolean loaded = false;

	private final HashMap<Sounds, Music> music;
	private final HashMap<Sounds, Sound> sounds;

	private SoundManager() {
		music = new HashMap<>();
		sounds = new HashMap<>();
	}

	public static SoundManager getInstance() {
		if (_instance == null) {
			_instance = new SoundManager();
		}

		return _instance;
	}

	public void load(AssetManager assetManager) {
		if (loaded) {
			return;
		}

		// Loading takes two passes: queue every file, block in finishLoading, then fetch each
		// asset by the same name and type it was queued with. Any exception is only logged; if it
		// comes before finishLoading returns, loaded stays false and a later call tries again.
		try {
			for (Sounds id : Sounds.values()) {
				Class<?> assetType = id.isLoop() ? Music.class : Sound.class;
				assetManager.load(id.getFile() + SOUND_FILES_EXTENSION, assetType);
			}
			assetManager.finishLoading();
			this.loaded = true;

			for (Sounds id : Sounds.values()) {
				if (id.isLoop()) {
					Music music = assetManager.get(id.getFile() + SOUND_FILES_EXTENSION, Music.class);
					// Looping is set once here, so every later play of this track repeats.
					music.setLooping(true);
					this.music.put(id, music);
				} else {
					Sound sound = assetManager.get(id.getFile() + SOUND_FILES_EXTENSION, Sound.class);
					this.sounds.put(id, sound);
				}
			}
		} catch (Exception e) {
			Gdx.app.log("MUSIC ERROR", e.getMessage());
		}
	}

	public void setSoundEnabled(boolean soundOn) {
		this.soundEnabled = soundOn;
		// The choice is also stored under SETTINGS_SOUND, not only held in memory.
		DatabaseGame.getInstance().updateOrInsert(DatabaseKeys.SETTINGS_SOUND, this.soundEnabled);
	}

	public boolean isSoundEnabled() {
		// Returns false before a successful load, which keeps the play and stop methods from
		// reaching into empty maps.
		return this.soundEnabled && loaded;
	}

	/**
	 * Pause all playing music
	 */
	public void stopAllSounds() {
		// Pauses without checking the enabled flag, so tracks still stop after sound has been
		// turned off.
		for (Music music: music.values()) {
			if (music.isPlaying()) {
				music.pause();
			}
		}
	}

	/**
	 * Play the music
	 */
	private void playMusic(Sounds id) {
		if (isSoundEnabled()) {
			if (!music.get(id).isPlaying()) {
				music.get(id).play();
			}
		}
	}

	private void stopMusic(Sounds id) {
		if (isSoundEnabled()) {
			if (music.get(id).isPlaying()) {
				music.get(id).pause();
			}
		}
	}

	/**
	 * Switch between menu and in-game music
	 */
	public void playMenuMusic() {
		stopMusic(Sounds.INGAME_MUSIC);
		playMusic(Sounds.MUSIC);
	}

	public void playIngameMusic() {
		stopMusic(Sounds.MUSIC);
		playMusic(Sounds.INGAME_MUSIC);
	}

	/**
	 * Free all loaded sounds and music
	 */
	public void dispose() {
		for (Sound sound: sounds.values()) {
			sound.dispose();
		}

		for (Music music: music.values()) {
			music.dispose();
		}
	}

	public void playSound(Sounds sound) {
		if (isSoundEnabled() && sounds.containsKey(sound)) {
			sounds.get(sound).play();
		}
	}

	public void stopSound(Sounds sound) {
		if (isSoundEnabled() && sounds.containsKey(sound)) {
			sounds.get(sound).pause();
		}
	}

	public enum Sounds {
		MUSIC("Music_Menu", true),
		INGAME_MUSIC("FX_Ingame", true),
		BUTTON("FX_Btn", false),
		DEAD("FX_Dead02", false),
		START("FX_Chupinazo", false),
		COIN("FX_Coin", false),
		POWERBOX("FX_goldBox", false),
		HIT01("FX_Hit01", false),
		HIT02("FX_Hit02", false),
		HIT03("FX_Hit05", false),
		HIT04("FX_Hit02", false);

		String file;
		boolean loop;

		Sounds(String file, boolean loop) {
			// Builds the path as folder, slash, name, e.g. fx/FX_Coin; load appends .ogg.
			this.file = SOUND_FILES_PATH + "/" + file;
			this.loop = loop;
		}
		
		public final String getFile() {
			return file;
		}
		
		public final boolean isLoop() {
			return loop;
		}
	}
}

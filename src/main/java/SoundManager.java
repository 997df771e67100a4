/*
 * Plays sound effects from a play list on a single player channel. LoadPlayList installs parallel
 * arrays of resource names, types and flags indexed by sound id. Play creates and starts a player
 * for a sound, reusing the current one when the same id plays again. Stop, SetSoundOn and
 * SetVolume halt or adjust it. Play does nothing until LoadPlayList has run, and iLastPlayed
 * tracks one id per channel.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*****************************************************************************
** FUNCTION: Plays sounds in a single channel
******************************************************************************/
public class SoundManager
	{
		public static final byte    KSTMIDI = 0;
		/**
		 * Type codes index KMIMETypes to choose the MIME type passed to Manager.createPlayer.
		 */
		public static final byte    KSTWAV = 1;
		private static final String KMIMETypes[] = { "audio/midi", "audio/x-wav"} ;

		public static final byte KSfxFlgPlayIn2ndChannel	= 1;
		public static final byte KSfxFlgPlayIn3rdChannel	= 2;

		public static final byte KSfxFlgResumeAfterInterrupt	= 4;

		/**
		 * Fixed at 1; every per-channel array gets this length whatever the constructor is given.
		 */
		private static final int    iChannelCnt = 1;

		private boolean iIsSoundOn = true;
		private boolean iIsInitialized;
		

		public static final int KDefVolume = 100;

		private int        iVolume[];
		private Player     iPlayer[];
		/**
		 * Sound id currently loaded on each channel, -1 when none.
		 */
		private int        iLastPlayed[];
		private byte       iSfxFlagList[];
		private String     iSfxNameList[];
		private byte       iSfxTypeList[];
        

		public SoundManager( int aChannelCnt )
		{
			// only one channel is used, whatever is requested
			aChannelCnt = iChannelCnt;
			iVolume   = new int[aChannelCnt];
			iPlayer   = new Player[aChannelCnt];
			iLastPlayed = new int[aChannelCnt];

			for ( int k = aChannelCnt; k-- != 0 ; ) {
				iVolume[k]   = KDefVolume;
				iLastPlayed[k]  = -1;
			}
		}



		private Player InitializePlayer( Player aPlayer, String aFileName, int aType )
		{
			try
			{
				// A missing or unsupported resource makes createPlayer or realize() throw, which
				// lands in the catch and yields null.
				aPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(aFileName), KMIMETypes[aType]);
				

				aPlayer.realize();
				return aPlayer;
			}
			catch( Throwable t )
			{
				// aPlayer is the new player only when createPlayer succeeded; otherwise it is the
				// argument passed in, which Play has already nulled through Stop.
				if (aPlayer!=null) aPlayer.close();
				return null;
			}
		}
		
		private boolean InitializeSfx( int aSfxId, String aFileName, int aType )
		{
			iSfxNameList[aSfxId] = aFileName;
			iSfxTypeList[aSfxId] = (byte)aType;

			return true;
		}

		private void ReleaseSfx( int aSfxId )
		{
			
			// Only channel 0 is checked, matching the single channel.
			int i = 0;

			
			if ( iLastPlayed[i] == aSfxId ) {
				iLastPlayed[i] = -1;
				Stop( i );
			}
		}

		public void Release()
		{
			if ( ! iIsInitialized ) return;
			for ( int l = 0; l < iSfxFlagList.length; l++ ) {
				ReleaseSfx( l );
			}

			// The name and type arrays keep their references; only the flags are dropped.
			iSfxFlagList = null;
			iIsInitialized = false;
		}


		public boolean LoadPlayList(String aFileNames[], byte aTypes[],byte aFlags[])
		{
			Release();

			// Arrays are kept by reference, not copied, so ChangeSfxInPlayList writes into the
			// caller's arrays; all three must be indexed by the same sound id.
			iSfxFlagList = aFlags;
			iSfxNameList = aFileNames;
			iSfxTypeList = aTypes;
						
			iIsInitialized = true;

			return true;
		}

		public boolean ChangeSfxInPlayList( int aSfxId, String aFileName, byte aType, byte aFlags )
		{
				if ( ! iIsInitialized ) return false;
				ReleaseSfx( aSfxId );
				iSfxFlagList[aSfxId] = aFlags;
				return InitializeSfx( aSfxId, aFileName, aType );
		}

		public boolean Play( int aSfxId, int aRepeat )
		{
            // A skipped sound reports true; false means only that a player could not be created or
            // started.
            if (! X.game.sounds)
                return true;
			if ( ! iIsSoundOn || ! iIsInitialized ) return true;


			final int i;            

			i=0;
			if ( iVolume[i] == 0) return true;

			// A different id replaces the player; the same id reuses it after stopping it and
			// resetting its media time, with errors ignored.
			if ( iLastPlayed[i] != aSfxId )
			{
					Stop( i );
					iPlayer[i] = InitializePlayer( iPlayer[i],
												iSfxNameList[aSfxId],
												iSfxTypeList[aSfxId] );
			}
			else
			{
					try
					{
						iPlayer[i].stop();
						iPlayer[i].setMediaTime(-1);
					}
					catch( Throwable t ) { }
			}

			if ( iPlayer[i] == null ) return false;

			// Loop count follows MMAPI, where -1 repeats indefinitely.
			iPlayer[i].setLoopCount( aRepeat );
			try
			{
				iPlayer[i].prefetch();
				VolumeControl volCtrl;
				// The stored channel volume is applied before starting; a player without a
				// VolumeControl plays at its own level.
				if ( (volCtrl = (VolumeControl)iPlayer[i].getControl("VolumeControl")) != null )
					volCtrl.setLevel( iVolume[i] );
				iPlayer[i].start();
			}
			catch ( Throwable t )
			{
				// On failure the channel forgets its id, so the next Play builds a new player.
				iLastPlayed[i] = -1;
				return false;
			}

			iLastPlayed[i] = aSfxId;
			return true;
		}


		public void Stop()
		{
			for ( int i = 0; i < iChannelCnt; i++ )
			{
				Stop( i );
			}
		}


		public void Stop( int aChannelId )
		{
			if ( iPlayer[aChannelId] == null ) return;
			try {
                int state = iPlayer[aChannelId].getState();
                // stop() is called only in STARTED or PREFETCHED state; the player is closed and
                // the channel emptied either way.
                if (state == Player.STARTED || state == Player.PREFETCHED)
                    iPlayer[aChannelId].stop();
			    
			}
			catch( Throwable t )
			{
			}

			iPlayer[aChannelId].close();
			iPlayer[aChannelId] = null;
			iLastPlayed[aChannelId] = -1;
		}

		public void SetSoundOn( boolean aOn )
		{
			iIsSoundOn = aOn;
			if ( !aOn ) Stop();
		}
		
		
		public boolean IsSoundOn() { return iIsSoundOn; }

		public void SetVolume( int aChannelId, int aLevel )
		{
			// Clamped to 0..100: 150 stores 100, -5 stores 0.
			if ( aLevel < 0 ) aLevel = 0;
			else if ( aLevel > 100 ) aLevel = 100;
			iVolume[aChannelId] = aLevel;

			Player player = iPlayer[aChannelId];
			if ( player == null ) return;
			// A new level takes effect now only on a started player; otherwise Play applies it
			// next time.
			if ( player.getState() == Player.STARTED)
			{
				// if volume is not 0 apply new level
				if ( aLevel != 0 )
				{
					javax.microedition.media.control.VolumeControl volCtrl;
					if( (volCtrl = (javax.microedition.media.control.VolumeControl)
								player.getControl("VolumeControl")) != null )
							volCtrl.setLevel( iVolume[aChannelId] );
				}
				// if volume is 0 stop playing sound at hand
				else Stop( aChannelId );
			}
		}

		public int GetVolume( int aChannel )
		{
			return iVolume[aChannel];
		}
}

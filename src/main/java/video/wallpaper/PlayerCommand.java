/*
 * Runnable steps of the VideoPlayer state machine, chosen by command and run on the player's
 * handler thread. Every branch either moves the player on (creating, loading, resuming or seeking)
 * or clears busy. A chain that cannot go further therefore always releases the flag that
 * SharedVideoEngine checks before posting new work.
 */
package video.wallpaper;

public final class PlayerCommand
        implements Runnable {

    public int command;
    public final VideoPlayer player;

    public PlayerCommand(VideoPlayer player, int command) {
        super();
        this.command = command;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (command) {
            case 0: // reset
                // Rebuilds only while playback is still wanted; if visibility dropped during the
                // delay, the chain just ends.
                if (player.wantPlaying.get()) {
                    if (player.mediaPlayer != null) {
                        player.mediaPlayer.release();
                        player.mediaPlayer = null;
                        player.state = 0;
                    }
                    player.createPlayer();
                    // createPlayer leaves state 6 instead of 1 when the surface is rejected, and
                    // then the chain ends here.
                    if (player.state != 0 && player.state == 1 && player.wantPlaying.get()) {
                        player.loadSource();
                    } else {
                        player.busy.set(false);
                    }
                } else {
                    player.busy.set(false);
                }
                break;
            case 1: // prepare
                if (player.state != 0 && player.state == 1 && player.wantPlaying.get()) {
                    player.loadSource();
                } else {
                    player.busy.set(false);
                }
                break;
            case 2: // src
                // reset returns the existing player to idle and clears its settings, so looping
                // and mute are applied again before the newly chosen source loads.
                player.mediaPlayer.reset();
                player.mediaPlayer.setLooping(true);
                player.mediaPlayer.setVolume(0.0F, 0.0F);
                player.state = 1;
                if (player.wantPlaying.get()) {
                    player.loadSource();
                } else {
                    player.busy.set(false);
                }
                break;
            case 3: // resume
                // Only a paused player (state 5) is resumed.
                if (player.state != 0 && player.state == 5 && player.wantPlaying.get()) {
                    player.start2();
                } else {
                    player.busy.set(false);
                }
                break;
            default: // seek
                // Only a playing player (state 3) that is no longer wanted is rewound; state 4
                // marks the seek, and onSeekComplete then pauses it.
                if (player.state != 0 && player.state == 3 && !player.wantPlaying.get()) {
                    player.state = 4;
                    player.mediaPlayer.seekTo(0);
                } else {
                    player.busy.set(false);
                }
                break;
        }
    }
}

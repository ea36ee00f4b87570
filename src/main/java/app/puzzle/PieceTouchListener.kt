/*
 * Handles drag gestures on PuzzlePiece views laid out in a RelativeLayout. Pressing a movable
 * piece plays a tap sound and lifts the piece, and moving makes it follow the finger within the
 * board bounds. Releasing it near its target position locks it there. When the last piece locks,
 * the listener marks GameProgress as finished, records the win and unlocks levels in
 * SharedPreferences, and starts the win sound with a WinDialogListener. Locked pieces ignore drags
 * and only play a blocked sound.
 */
package app.puzzle

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R

/**
 * One instance can serve every piece in pieces, and touchOffsetX and touchOffsetY carry the grab
 * point from ACTION_DOWN to later events, so only one drag is tracked at a time.
 */
class PieceTouchListener(
    @JvmField
    val context: Context,
    val pieces: ArrayList<PuzzlePiece>,
    @JvmField
    val activity: Activity,
    @JvmField
    val settings: SharedPreferences,
    val levelIndex: Int,
    val boardHeight: Int,
    val boardWidth: Int,
    val imageView: ImageView,
    val storage: GameProgress,
    val puzzleName: String,
    val complexity: Int
) : View.OnTouchListener{

    var touchOffsetX: Float = 0f
    var touchOffsetY: Float = 0f
    /**
     * Maximum distance in pixels on each axis between a dropped piece and its target for the piece
     * to snap; complexities outside 0 to 6 keep 30.
     */
    var snapTolerance: Int = 30
    @JvmField
    var imagePrefix: String = ""

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        context.resources.getBoolean(R.bool.showAd)

        context.resources.getString(R.string.title_text)
        context.resources.getString(R.string.subtitle)
        context.resources.getString(R.string.apps)
        context.resources.getString(R.string.disableAd)
        context.resources.getString(R.string.more)
        context.resources.getString(R.string.disableAd)
        context.resources.getString(R.string.policy)
        context.resources.getString(R.string.publisherId)
        context.resources.getString(R.string.yandexID)
        context.resources.getString(R.string.aboutUsInterstitialAd)
        context.resources.getString(R.string.chooseInterstitialAd)
        context.resources.getString(R.string.chooseRewardedAd)

        imagePrefix = "img"

        when (complexity) {
            0 -> snapTolerance = 45
            1 -> snapTolerance = 50
            2 -> snapTolerance = 80
            3 -> snapTolerance = 115
            4 -> snapTolerance = 150
            5 -> snapTolerance = 180
            6 -> snapTolerance = 250
        }

        val piece = v as PuzzlePiece

        val x = event.rawX
        val y = event.rawY

        // Position before this event moves the view; on ACTION_UP, this is where the last move
        // left the piece.
        val originalX = v.x
        val originalY = v.y

        val layoutParams = v.layoutParams as RelativeLayout.LayoutParams

        // Masking removes the pointer index bits, so secondary-pointer events don't match these
        // cases.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {

                // Locked pieces still consume the event, so the gesture does not reach views below
                // them.
                if (!piece.canMove) {
                    val sound = MediaPlayer.create(context, R.raw.block_tap)
                    sound.isLooping = false
                    sound.setOnCompletionListener { it.release() }

                    sound.start()

                    return true
                }

                val sound = MediaPlayer.create(context, R.raw.simple_tap)
                sound.isLooping = false
                sound.setOnCompletionListener { it.release() }
                sound.start()

                // Remembers the finger's distance from the piece's margins, so the piece keeps its
                // grab point instead of jumping its corner to the finger.
                touchOffsetX = x - layoutParams.leftMargin
                touchOffsetY = y - layoutParams.topMargin

                val animation = v
                    .animate()
                    .scaleX(1.08f).scaleY(1.08f)

                animation.duration = 160

                piece.bringToFront()
            }

            MotionEvent.ACTION_MOVE -> {

                if (!piece.canMove) {
                    return true
                }

                layoutParams.leftMargin = (x - touchOffsetX).toInt()
                layoutParams.topMargin = (y - touchOffsetY).toInt()

                // The clamp keeps the piece on the board, though on the top and left it may
                // overhang by half of its tab margin.
                if (layoutParams.leftMargin >= boardWidth - piece.width)
                    layoutParams.leftMargin = boardWidth - piece.width

                if (layoutParams.topMargin >= boardHeight - piece.pieceHeight)
                    layoutParams.topMargin = boardHeight - piece.pieceHeight

                if (layoutParams.leftMargin <= 0 - piece.offsetX / 2)
                    layoutParams.leftMargin = 0 - piece.offsetX / 2

                if (layoutParams.topMargin <= 0 - piece.offsetY / 2)
                    layoutParams.topMargin = 0 - piece.offsetY / 2

                v.setLayoutParams(layoutParams)
            }

            MotionEvent.ACTION_UP -> {

                val animation = v
                    .animate()
                    .scaleX(1.0f).scaleY(1.0f)

                animation.duration = 160

                // Snaps only when both axes are within tolerance: with snapTolerance 80 and xCoord
                // 144, any originalX from 64 to 224 qualifies.
                if (originalX >= piece.xCoord - snapTolerance && originalX <= piece.xCoord + snapTolerance &&
                    originalY >= piece.yCoord - snapTolerance && originalY <= piece.yCoord + snapTolerance &&
                    piece.canMove
                ) {

                    val sound = MediaPlayer.create(context, R.raw.successful_tap)
                    sound.isLooping = false
                    sound.setOnCompletionListener { it.release() }

                    sound.start()

                    layoutParams.leftMargin = piece.xCoord
                    layoutParams.topMargin = piece.yCoord

                    // Margins are set to the exact target from PieceBuilder, and setting canMove
                    // to false makes later touches on this piece only play the blocked sound.
                    piece.layoutParams = layoutParams

                    piece.canMove = false

                    var isSolved = true

                    // The puzzle counts as solved once no piece in the list can move.
                    for (p in pieces) {
                        if (p.canMove) {
                            isSolved = false

                            break
                        }
                    }

                    if (isSolved) {

                        storage.finished = true

                        val sound = MediaPlayer.create(context, R.raw.win)
                        sound.isLooping = false
                        sound.setOnCompletionListener(WinDialogListener(this))

                        sound.start()

                        val edit = settings.edit()
                        edit.putBoolean("win$levelIndex", true)
                        edit.putBoolean("$levelIndex", true)
                        edit.putBoolean(puzzleName + "first", true)
                        edit.putInt(puzzleName + "newcomplexity", -1)
                        edit.apply()

                        storage.finished = true

                        var i = 0
                        var complete = 0

                        // Counts won levels with indices 0 to levelIndex - 1. For levelIndex 0 the
                        // loop is skipped and level 1 unlocks at once; for levelIndex 3, unlocking
                        // needs win0, win1 and win2.
                        while (i < levelIndex) {
                            if (settings.getBoolean("win$i", false)) {
                                complete++
                            }
                            i++
                        }

                        // Unlock the next level once every earlier level has been won
                        if (complete == levelIndex) {
                            edit.putBoolean("${levelIndex + 1}", true)
                            edit.apply()
                        }
                    }

                    // A half-transparent guide image is hidden completely after a piece snaps.
                    if (imageView.alpha == 0.5f) {
                        imageView.alpha = 0.0f
                    }

                    // Raises every still-loose piece outside the scroll area above the locked
                    // ones, so placed pieces never cover pieces the player still has to move.
                    for (p in pieces) {
                        if (p.canMove && !p.inScroll) {
                            p.bringToFront()
                        }
                    }

                    return true
                }
            }
        }

        // Every path returns true, so this listener consumes all touch events on the piece.
        return true
    }
}

/*
 * Handles drops of puzzle pieces onto the board layout. A dropped piece is clamped inside the
 * board, moved into the layout and placed by margins. One tick later, its laid-out position is
 * compared with its target coordinates. A piece within the snap tolerance is pinned to its target,
 * locked and a sound plays. Once no piece in the shared list can move, the puzzle is recorded as
 * finished in the GameProgress object and in SharedPreferences, and the next level may be
 * unlocked. Every dropped piece then gets a new PieceTouchListener.
 */
package app.puzzle

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.Handler
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.RelativeLayout
import com.game.puzzlegame.ChooseImage
import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R

/**
 * height and width bound the drop position and complexity picks the snap tolerance. Every
 * constructor argument except layout is forwarded unchanged to the PieceTouchListener attached
 * after a drop.
 */
class PieceDragListener(private val layout: RelativeLayout, @JvmField val context: Context,
                        private val pieces: ArrayList<PuzzlePiece>, @JvmField val activity: Activity,
                        @JvmField val settings: SharedPreferences,
                        private val level: Int, private val height: Int, private val width: Int,
                        private val image: ImageView, private val storage: GameProgress, private val name: String,
                        private val complexity: Int)
    : View.OnDragListener {
    /**
     * The default of 30 pixels is used only when complexity falls outside 0 to 6, because onDrag
     * reassigns it on every event.
     */
    private var snapTolerance: Int = 30
    @JvmField
    var imageType=""
    override fun onDrag(v: View, e: DragEvent): Boolean {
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
        imageType="img"
        // Distance within which a dropped piece snaps to its place
        when(complexity){
            // Tolerance grows with complexity, from 45 at 0 to 250 at 6. At complexity 3, a piece
            // can land up to 115 pixels off on each axis and still snap.
            0->snapTolerance=45
            1->snapTolerance=50
            2->snapTolerance=80
            3->snapTolerance=115
            4->snapTolerance=150
            5->snapTolerance=180
            6->snapTolerance=250
        }
        // Only ACTION_DROP and ACTION_DRAG_ENDED do work. Every other action still returns true,
        // so this view keeps receiving the drag's events.
        when (e.action) {
            DragEvent.ACTION_DROP -> {
                // The drag's local state must be a PuzzlePiece, otherwise the cast throws.
                val v1 = e.localState as View
                val piece = v1 as PuzzlePiece
                piece.inScroll = false
                piece.offsetY
                // The drop point is taken as the piece centre, so the corner is half a piece up
                // and left. A drop at (400, 300) for a 100 by 80 piece gives left 350 and top 260.
                var top = e.y.toInt() - piece.height / 2
                piece.offsetX
                var left = e.x.toInt() - piece.width / 2

                // Right and bottom edges are clamped against width and height. The bottom limit
                // uses pieceHeight rather than the view height.
                if (left >= width - piece.width)
                    left = width - piece.width
                if (top >= height - piece.pieceHeight)
                    top = height - piece.pieceHeight
                // Left and top may go negative by half the offset, so with offsetX 20 the smallest
                // left is -10.
                if (left <= 0 - piece.offsetX / 2)
                    left = 0 -  piece.offsetX/2
                if (top <= 0 - piece.offsetY / 2)
                    top = 0 -  piece.offsetY/2
                // The piece leaves its current parent and joins the board layout before its
                // margins are applied.
                val owner = piece.parent as ViewGroup
                owner.removeView(v1)
                val container = layout
                container.addView(v1)

                val params = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                params.setMargins(left, top, 0, 0)
                piece.layoutParams = params
                // The check is posted with a 1 ms delay so x and y reflect the new margins after
                // layout. Read at once, they would still hold the old position.
                Handler().postDelayed({
                    val view = v1 as PuzzlePiece
                    val x = view.x
                    val y = view.y
                    val layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    // The piece snaps only when both axes are within snapTolerance. With xCoord
                    // 200 and tolerance 50, any x from 150 to 250 passes.
                    if (x >= view.xCoord - snapTolerance && x <= view.xCoord + snapTolerance) {
                        if (y >= view.yCoord - snapTolerance && y <= view.yCoord + snapTolerance) {
                            val ding = MediaPlayer.create(context, R.raw.successful_tap)
                            ding.isLooping = false
                            ding.setOnCompletionListener(ChooseImage.TapSoundCompletionListener)
                            ding.start()
                            layoutParams.leftMargin = view.xCoord
                            layoutParams.topMargin = view.yCoord
                            view.layoutParams = layoutParams
                            // Locking the piece here is what lets the none check below count it as
                            // placed.
                            view.canMove = false
                            val allDone = pieces.none { it.canMove }


                            if (allDone) {
                                storage.finished = true
                                val applause = MediaPlayer.create(context, R.raw.win)
                                applause.isLooping = false
                                applause.setOnCompletionListener(VictoryCompletionListener(this))
                                applause.start()
                                val edit = settings.edit()
                                // The win is stored under three keys: win plus the level, the bare
                                // level number, and the image name plus first. The image's
                                // newcomplexity is reset to -1.
                                edit.putBoolean("win$level", true)
                                edit.putBoolean(level.toString(), true)
                                edit.putBoolean(name + "first", true)

                                edit.putInt(name + "newcomplexity", -1)

                                edit.apply()

                                storage.finished = true
                                // Mark the next level once every level before this one is won
                                var done = 0
                                var now = 0
                                // Counts the levels from 0 to level-1 whose win flag is set. Only
                                // if all are set is the key for level+1 written, so at level 3,
                                // win0, win1 and win2 must all be true.
                                while (now < level)
                                    if (settings.getBoolean("win$now", false) == true) {
                                        done++
                                        now++
                                    } else now++
                                if (done == level) {
                                    edit.putBoolean((level + 1).toString(), true)
                                    edit.apply()
                                }
                            }

                            // A guide image at half opacity is hidden after any successful snap.
                            if (image.alpha == 0.5f)
                                image.alpha = 0.0f
                            // Pieces that can still move and are not in the scroll area are raised
                            // above the one just snapped, so locked pieces stay underneath.
                            for (item in pieces)
                                if (item.canMove){
                                    if(!item.inScroll)
                                        item.bringToFront()
                                }
                        }
                    }


                    // Runs after every drop, snapped or not, and replaces the piece's touch
                    // listener.
                    val onTouchListener = PieceTouchListener(context, pieces, activity, settings, level, height, width, image, storage, name, complexity)
                    v1.setOnTouchListener(onTouchListener)
                }, 1)
                // The piece is shown at once, while the snap check still waits in the handler.
                piece.visibility = View.VISIBLE
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                // Makes the dragged view visible again when the drag ends, whether or not it was
                // dropped here.
                val v1 = e.localState as View
                v1.visibility = View.VISIBLE
            }
        }
        return true
    }
}

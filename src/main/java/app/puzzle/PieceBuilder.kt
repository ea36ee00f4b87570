/*
 * Cuts the bitmap shown in an ImageView into a grid of jigsaw-shaped PuzzlePiece views.
 * createPieces first picks the grid size from complexity, or from difficulty when complexity is
 * -1. It writes the column and row counts and the tab sizes into the shared GameProgress, then
 * measures how the ImageView's matrix scales the drawable and crops a scaled copy to match. Each
 * grid cell is cut with an extra tab margin on its top and left sides. The cell is masked by a
 * path with outward tabs on those sides and inward notches on the right and bottom, and given the
 * position where it fits.
 */
package app.puzzle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

class PieceBuilder(
    val context: Context,
    val imageView: ImageView,
    val difficulty: Int,
    val complexity: Int,
    val storage: GameProgress
) {

    /**
     * Returns pieces in row-major order, so the piece at row r and column c has pos r * columns +
     * c, and the list holds rows * columns pieces.
     */
    fun createPieces(): ArrayList<PuzzlePiece> {

        val columns: Int
        val rows: Int

        // With complexity -1, each pair of difficulties maps to a square grid: difficulty 5 gives
        // 5 x 5, and anything above 11 gives 9 columns by 8 rows. Complexity 1 to 6 picks a fixed
        // grid, and every other value, including 0, falls back to 3 x 3.
        when (complexity) {
            -1 -> {
                when (difficulty) {
                    0, 1 -> {
                        columns = 3
                        rows = 3
                    }
                    2, 3 -> {
                        columns = 4
                        rows = 4
                    }
                    4, 5 -> {
                        columns = 5
                        rows = 5
                    }
                    6, 7 -> {
                        columns = 6
                        rows = 6
                    }
                    8, 9 -> {
                        columns = 7
                        rows = 7
                    }
                    10, 11 -> {
                        columns = 8
                        rows = 8
                    }
                    else -> {
                        columns = 9
                        rows = 8
                    }
                }
            }
            1 -> {
                columns = 4
                rows = 4
            }
            2 -> {
                columns = 5
                rows = 5
            }
            3 -> {
                columns = 6
                rows = 6
            }
            4 -> {
                columns = 7
                rows = 7
            }
            5 -> {
                columns = 8
                rows = 8
            }
            6 -> {
                columns = 8
                rows = 9
            }
            else -> {
                columns = 3
                rows = 3
            }
        }

        // Stored so that code reading GameProgress sees the same grid as the pieces built here.
        storage.cols = columns
        storage.rows = rows

        val pieces = ArrayList<PuzzlePiece>(rows * columns)
        // The cast throws ClassCastException if the ImageView holds a drawable that is not a
        // BitmapDrawable.
        val bitmap = (imageView.drawable as BitmapDrawable).bitmap

        var dimensions = intArrayOf()

        // dimensions holds, in order, the horizontal and vertical inset of the displayed image
        // inside the view and its displayed width and height; without a drawable all four stay
        // zero.
        imageView.let {

            dimensions = IntArray(4)

            if (it.drawable != null) {

                val values = FloatArray(9)
                it.imageMatrix.getValues(values)
                val scaleX = values[Matrix.MSCALE_X]
                val scaleY = values[Matrix.MSCALE_Y]
                val imageDrawable = it.drawable
                val intrinsicWidth = imageDrawable.intrinsicWidth
                val intrinsicHeight = imageDrawable.intrinsicHeight
                // Displayed size is the intrinsic size times the matrix scale: an 800 px wide
                // drawable at scale 1.5 shows 1200 px wide.
                val width = Math.round(intrinsicWidth * scaleX)
                val height = Math.round(intrinsicHeight * scaleY)
                dimensions[2] = width
                dimensions[3] = height
                val priorBoundWidth = it.width
                val priorBoundHeight = it.height
                // The inset is negative when the scaled image overflows the view: a 1080 px wide
                // view showing 1200 px gives (1080 - 1200) / 2 = -60.
                dimensions[0] = (priorBoundWidth - width) / 2
                dimensions[1] = (priorBoundHeight - height) / 2
            }
        }

        val insetX = dimensions[0]
        val insetY = dimensions[1]
        val imageWidth = dimensions[2]
        val imageHeight = dimensions[3]
        // Subtracting twice the absolute inset removes the overflow on both sides, so in that
        // example 1200 - 120 = 1080, the width of the view.
        val optionalImageWidth = imageWidth - StrictMath.abs(insetX) * 2
        val optionalImageHeight = imageHeight - StrictMath.abs(insetY) * 2

        // Resizes the source to its on-screen size so piece pixels match what the player saw; the
        // next step crops out the centre region.
        val optionalBitmap = Bitmap.createScaledBitmap(
            bitmap,
            imageWidth,
            imageHeight,
            true
        )

        val finalBitmap = Bitmap.createBitmap(
            optionalBitmap,
            StrictMath.abs(insetX),
            StrictMath.abs(insetY),
            optionalImageWidth,
            optionalImageHeight
        )

        // Integer division drops the remainder, so up to columns - 1 pixels at the right and rows
        // - 1 pixels at the bottom of finalBitmap belong to no piece.
        val originalSizeX = optionalImageWidth / columns
        val originalSizeY = optionalImageHeight / rows

        var curY = 0

        // Tabs take a third of a cell: with 1080 / 5 = 216 px cells, the tab margin is 72 px.
        val tabHeight = originalSizeY / 3
        storage.tabHeight = tabHeight

        val tabWidth = originalSizeX / 3
        storage.tabWidth = tabWidth

        var i = 0

        for (row in 0 until rows) {

            var curX = 0

            for (column in 0 until columns) {

                // Only pieces with a neighbour above or to the left get the extra margin, since
                // only those sides have tabs that bulge outward. First-row and first-column pieces
                // start at the cell edge, so the crop never starts below zero.
                val offsetX = if (column > 0) tabWidth else 0
                val offsetY = if (row > 0) tabHeight else 0
                val sizeX = originalSizeX + offsetX
                val sizeY = originalSizeY + offsetY

                // Cuts the cell plus its margin: column 1 with 216 px cells and 72 px tabs starts
                // at x = 216 - 72 = 144 and is 288 px wide.
                val blockBitmap = Bitmap.createBitmap(
                    finalBitmap,
                    curX - offsetX,
                    curY - offsetY,
                    sizeX,
                    sizeY
                )

                val piece = PuzzlePiece(context)
                piece.setImageBitmap(blockBitmap)
                // Target position in the parent's coordinates, found by shifting the bitmap's
                // top-left corner by the ImageView's left and top; the touch listener compares a
                // dropped piece against it when snapping.
                piece.xCoord = curX - offsetX + imageView.left
                piece.yCoord = curY - offsetY + imageView.top
                piece.pieceWidth = sizeX
                piece.pieceHeight = sizeY
                piece.offsetX = offsetX
                piece.offsetY = offsetY
                piece.xCoordSec = curX
                piece.yCoordSec = curY

                val puzzlePiece = Bitmap.createBitmap(
                    sizeX,
                    sizeY,
                    Bitmap.Config.ARGB_8888
                )

                // Bezier control points sit this far beyond an edge, and a quarter of the cell
                // height stays inside the one-third tab margin. The same value is used for the
                // left and right edges, so tab depth follows the cell height on every side.
                val strokeWidth = originalSizeY / 4

                val canvas = Canvas(puzzlePiece)
                val path = Path()
                // The path runs clockwise from the cell's top-left corner inside the margin: top,
                // right, bottom, then left.
                path.moveTo(offsetX.toFloat(), offsetY.toFloat())

                // The top edge is straight on the first row. On other rows, a tab between one and
                // two thirds of the width bulges upward into the margin, matching the notch cut
                // into the bottom of the piece above.
                if (row == 0) {
                    path.lineTo(blockBitmap.width.toFloat(), offsetY.toFloat())
                } else {
                    path.lineTo(
                        offsetX + (blockBitmap.width - offsetX).toFloat() / 3,
                        offsetY.toFloat()
                    )

                    path.cubicTo(
                        offsetX + (blockBitmap.width - offsetX).toFloat() / 6,
                        offsetY - strokeWidth.toFloat(),
                        offsetX + ((blockBitmap.width - offsetX) / 6).toFloat() * 5,
                        offsetY - strokeWidth.toFloat(),
                        offsetX + ((blockBitmap.width - offsetX) / 3).toFloat() * 2,
                        offsetY.toFloat()
                    )

                    path.lineTo(blockBitmap.width.toFloat(), offsetY.toFloat())
                }

                // The right edge dents inward, with its control points left of the edge, so the
                // next column's left tab fits into it; the last column keeps a straight edge.
                if (column == columns - 1) {
                    path.lineTo(
                        blockBitmap.width.toFloat(),
                        blockBitmap.height.toFloat()
                    )
                } else {
                    path.lineTo(
                        blockBitmap.width.toFloat(),
                        offsetY + (blockBitmap.height - offsetY).toFloat() / 3
                    )

                    path.cubicTo(
                        blockBitmap.width - strokeWidth.toFloat(),
                        offsetY + (blockBitmap.height - offsetY).toFloat() / 6,
                        blockBitmap.width - strokeWidth.toFloat(),
                        offsetY + ((blockBitmap.height - offsetY) / 6).toFloat() * 5,
                        blockBitmap.width.toFloat(),
                        offsetY + ((blockBitmap.height - offsetY) / 3).toFloat() * 2
                    )

                    path.lineTo(
                        blockBitmap.width.toFloat(),
                        blockBitmap.height.toFloat()
                    )
                }

                // The bottom edge is traced right to left, so the notch's control points run from
                // five sixths back to one sixth; the last row needs no notch.
                if (row == rows - 1) {
                    // Do nothing.
                } else {
                    path.lineTo(
                        offsetX + ((blockBitmap.width - offsetX) / 3).toFloat() * 2,
                        blockBitmap.height.toFloat()
                    )

                    path.cubicTo(
                        offsetX + ((blockBitmap.width - offsetX) / 6).toFloat() * 5,
                        blockBitmap.height - strokeWidth.toFloat(),
                        offsetX + (blockBitmap.width - offsetX).toFloat() / 6,
                        blockBitmap.height - strokeWidth.toFloat(),
                        offsetX + (blockBitmap.width - offsetX).toFloat() / 3,
                        blockBitmap.height.toFloat()
                    )
                }

                path.lineTo(offsetX.toFloat(), blockBitmap.height.toFloat())

                // The left tab bulges into the offsetX margin; it is the counterpart of the
                // right-edge notch on the previous column.
                if (column == 0) {
                    // Do nothing.
                } else {
                    path.lineTo(offsetX.toFloat(), offsetY + ((blockBitmap.height - offsetY) / 3).toFloat() * 2)

                    path.cubicTo(
                        offsetX - strokeWidth.toFloat(),
                        offsetY + ((blockBitmap.height - offsetY) / 6).toFloat() * 5,
                        offsetX - strokeWidth.toFloat(),
                        offsetY + (blockBitmap.height - offsetY).toFloat() / 6,
                        offsetX.toFloat(),
                        offsetY + (blockBitmap.height - offsetY).toFloat() / 3
                    )
                }
                path.close()

                // The black fill makes the shape opaque, and SRC_IN then keeps image pixels only
                // where that fill is, so everything outside the path stays transparent.
                val paint = Paint()
                paint.color = Color.BLACK
                paint.style = Paint.Style.FILL
                canvas.drawPath(path, paint)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(blockBitmap, 0f, 0f, paint)

                // A wide translucent white stroke, followed by a thin translucent dark one, draws
                // a two-tone border along the same path.
                val borderPaint = Paint()
                borderPaint.color = 0x80FFFFFF.toInt()
                borderPaint.style = Paint.Style.STROKE
                borderPaint.strokeWidth = 8f
                canvas.drawPath(path, borderPaint)

                val outlinePaint = Paint()
                outlinePaint.color = 0x80000000.toInt()
                outlinePaint.style = Paint.Style.STROKE
                outlinePaint.strokeWidth = 3f
                canvas.drawPath(path, outlinePaint)

                // Replaces the rectangular block set earlier with the masked piece.
                piece.setImageBitmap(puzzlePiece)

                piece.pos = i
                pieces.add(piece)

                // Advances by the cell size rather than sizeX, so the margins overlap neighbouring
                // cells instead of shifting the grid.
                curX += originalSizeX

                i++
            }

            curY += originalSizeY
        }

        return  pieces
    }
}

/*
 * Runs one jigsaw puzzle screen, from setting it up and handling touches on pieces to saving
 * progress and the toolbar menu actions. onCreate finds the views and reads settings from
 * resources. A fresh game posts PieceInitializer, while a continued game first restores rows,
 * columns, the count and the slot-to-piece order from SharedPreferences keyed by asset name, then
 * posts PieceLayoutRunnable. PieceTouchListener uses pieceFlags and an 80 ms delay to tell a tap
 * from a hold, and starts a drag only on a hold. onPause writes each slot's piece state back under
 * the same asset-name prefix, and the companion lets other classes reach the views and storage and
 * load a downscaled image.
 */
package com.game.puzzlegame

import android.Manifest
import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import ads.setup.AdSetup

import app.puzzle.GameProgress
import app.puzzle.PieceArranger
import app.puzzle.PieceInitializer
import app.puzzle.PieceLayoutRunnable
import app.puzzle.PieceLayoutTask
import app.puzzle.PuzzlePiece

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R
import com.google.firebase.crash.FirebaseCrash

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlin.jvm.internal.Ref

class GameField : AppCompatActivity() {

    /**
     * Its left and top are captured after layout, the menu hint sets its alpha, and the companion
     * exposes it.
     */
    lateinit var imageView: ImageView
    /**
     * In onPause this decides whether position, inScroll and canMove come from newPieces. Size,
     * coordinates and offsets are always taken from pieces.
     */
    @JvmField
    var useNewPieces: Boolean = false
    /**
     * The same post call sets imageTop and imageTopCopy. onPause adds their difference to fixed
     * pieces: with imageTop 120, a copy of 100 and a piece top of 40, the stored top is 60.
     */
    @JvmField
    var imageTop = 0
    @JvmField
    var imageTopCopy = 0
    @JvmField
    var imageLeft = 0
    @JvmField
    var imageLeftCopy = 0
    var showAd: Boolean = true
    lateinit var adView: AdView
    @JvmField
    var initialized = true
    /**
     * This list is indexed by piece id, not by slot. pieceIds[i] gives the id for slot i.
     */
    @JvmField
    var pieces = ArrayList<PuzzlePiece>()
    /**
     * This list is indexed by the same ids as pieces and is read only when useNewPieces is set.
     */
    @JvmField
    var newPieces = ArrayList<PuzzlePiece>()
    lateinit var layout: RelativeLayout
    lateinit var frameLayout: FrameLayout
    lateinit var mainLayout: RelativeLayout
    lateinit var scrollView: HorizontalScrollView
    lateinit var storage: GameProgress
    lateinit var settings: SharedPreferences
    /**
     * Each entry holds the touch state for one piece position: 0 means held or idle, 1 means
     * released. In the continued branch it gets one zero per slot, so its size is rows times cols.
     */
    @JvmField
    val pieceFlags = ArrayList<Int>()
    /**
     * Slot index maps to piece index. When restoring, a missing key defaults to i, so the order is
     * the identity.
     */
    @JvmField
    val pieceIds = ArrayList<Int>()
    lateinit var extras: Bundle
    lateinit var toolbar: Toolbar
    lateinit var constraintLayout: ConstraintLayout
    lateinit var scrollLayout: LinearLayout

    /**
     * The menu sets values 0 to 6, and -1 stands for the auto item. A continued game overwrites
     * this with the saved value.
     */
    @JvmField
    var complexity = -1

    @JvmField
    var assetName = "cat01"
    /**
     * This and the next two links are replaced from string resources in onCreate before any menu
     * item can open them.
     */
    var adUrl = "market://details?id=com.examplestudio.minipig"
    var rateUrl = "market://details?id=com.examplestudio.huskypuppies"
    var developerUrl = "https://play.google.com/store/apps/developer?id=ExampleStudio"
    /**
     * This is the asset subfolder for every picture lookup. onCreate sets it before anything
     * decodes an image.
     */
    var picFolder = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_field)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        val continuation = intent.getBooleanExtra("continue", false)

        layout = findViewById(R.id.layout)
        scrollView = findViewById(R.id.scroll)
        frameLayout = findViewById(R.id.frame)
        mainLayout = findViewById(R.id.main_relat)
        adView = findViewById(R.id.field_banner)
        imageView = findViewById(R.id.main_image)
        constraintLayout = findViewById(R.id.constraint)
        scrollLayout = findViewById(R.id.scrollLinearLayout)

        // The post runs after the first layout pass. Reading left and top earlier would give 0.
        // Both copies start equal, so the onPause offset starts at zero.
        imageView.post {
            imageLeft = imageView.left
            imageTop = imageView.top
            imageLeftCopy = imageView.left
            imageTopCopy = imageView.top
        }

        assetName = intent.getStringExtra("assetName")
        storage = GameProgress()

        // This bundle goes into each banner request as network extras, and startNewField forwards
        // it.
        extras = intent.getBundleExtra("bundle")
        complexity = intent.getIntExtra("complexity", -1)
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE)

        //-----------------------------------------------------------------------------------------
        //Load strings
        applicationContext.apply {
            // This decides below whether a banner is requested or the banner view is removed from
            // the layout.
            showAd = resources.getBoolean(R.bool.showAd)
            val titleText = resources.getString(R.string.title_text)
            val subtitle = resources.getString(R.string.subtitle)
            val apps = resources.getString(R.string.apps)
            adUrl = resources.getString(R.string.disableAd)
            rateUrl = resources.getString(R.string.rate)
            developerUrl = resources.getString(R.string.more)
            val policy = resources.getString(R.string.policy)
            val publisherId = resources.getString(R.string.publisherId)
            val yandexID = resources.getString(R.string.yandexID)
            val aboutUsId = resources.getString(R.string.aboutUsInterstitialAd)
            val chooseInterId = resources.getString(R.string.chooseInterstitialAd)
            val chooseRewardedId = resources.getString(R.string.chooseRewardedAd)
        }
        picFolder = "img"
        //-----------------------------------------------------------------------------------------//Enable back button in the toolbar
        assert(actionBar != null)
        // The double-bang throws if the theme provides no support action bar. Title display is
        // turned off, leaving only the up arrow.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)

        if (!continuation) {
            //Pieces are positioned first time
            settings.edit().putBoolean(assetName + "first", false).apply()

            //Load new image and place the pieces
            imageView.post(PieceInitializer(this))

            //Load the banner
            if (showAd) {
                AdSetup.prepare(this)
                // The stored extras go to the mobile ads adapter together with the request.
                val adRequest = AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        .build()
                adView.loadAd(adRequest)
                adView.adListener = PieceArranger(this)
            } else {
                // Without ads, the banner view is removed from the main layout.
                val layout = findViewById<RelativeLayout>(R.id.main_relat)
                layout.removeView(adView)
            }
        } else {
            //Image was loaded before
            val assetName = intent.getStringExtra("assetName")
            // Missing keys fall back to a 3 by 3 grid. For a saved 4 by 5 grid the loop below
            // reads 20 slot ids and adds 20 flags.
            storage.rows = settings.getInt("${assetName}_rows", 3)
            storage.cols = settings.getInt("${assetName}_cols", 3)
            storage.countRight = settings.getInt("${assetName}_countRight", 0)
            complexity = settings.getInt("${assetName}_complexity", -1)

            for (i in 0 until storage.rows * storage.cols) {
                pieceIds.add(settings.getInt("${assetName}_${i}pieces", i))
                pieceFlags.add(0)
            }

            //Load new image and place the pieces
            imageView.post(PieceLayoutRunnable(this, assetName))

            //Load the banner
            if (showAd) {
                AdSetup.prepare(this)
                val adRequest = AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        .build()
                adView.loadAd(adRequest)
                // The listener receives a mutable boolean box that starts true, so it can change
                // the value across callbacks.
                adView.adListener = PieceLayoutTask(this, Ref.BooleanRef().also { it.element = true })
            } else {
                val layout = findViewById<RelativeLayout>(R.id.main_relat)
                layout.removeView(adView)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.settings_gamefiled, menu)
        return true
    }

    //inner class for dragging pieces
    inner class PieceTouchListener : View.OnTouchListener {
        /**
         * A new Handler is made on each call, bound to the UI thread's looper. Every event first
         * resets the piece's flag to 0. Trace: DOWN at 0 ms and UP at 50 ms leave the flag at 1
         * when the runnable fires at 80 ms, so no drag starts. Holding past 80 ms leaves 0, so the
         * drag starts.
         */
        @SuppressLint("NewApi")
        override fun onTouch(view: View, event: MotionEvent): Boolean {

            val piece = view as PuzzlePiece

            //Create handler for running UI thread operations
            val handler = Handler()

            //piece was hold less then 80ms and flag is 1 -- touch released
            //
            // piece was hold more then 80ms and flag is still 0
            // -- touch is still holding

            //Piece wasn't clicked before, flag 0
            pieceFlags[piece.pos] = 0

            //Runnable to run after 80ms
            val runPostDelayed = Runnable {
                // The flag is read when the runnable fires. Any event between DOWN and now may
                // have changed it.
                val integer = pieceFlags[piece.pos]
                //check whether the button was released
                if (integer == 0) {
                    //Button is still pressed
                    //Play sound
                    val player = MediaPlayer.create(applicationContext, R.raw.block_tap)
                    player.isLooping = false
                    // The player is released when playback ends, so each hold does not leave a
                    // player open.
                    player.setOnCompletionListener { it.release() }
                    player.start()

                    //Change the size of the piece what is being moved
                    val params = view.layoutParams
                    // The dragged view is resized to its stored piece size, looked up by its own
                    // pos in pieces.
                    params.height = pieces[view.pos].pieceHeight
                    params.width = pieces[view.pos].pieceWidth
                    view.setLayoutParams(params)
                    //Start animation of moving
                    handler.post {

                        // The view tag must be a CharSequence, because the cast for the clip item
                        // throws otherwise.
                        val data = ClipData(view.tag.toString(),
                                arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN),
                                ClipData.Item(view.getTag() as CharSequence))
                        //Declare shadow to follow a finger
                        val shadowBuilder = View.DragShadowBuilder(view)
                        // The view itself is passed as local state so a drop handler can get it
                        // back. Hiding the view leaves only the shadow visible during the drag.
                        view.startDrag(data, shadowBuilder, view, 0)
                        view.setClickable(false)
                        view.visibility = View.INVISIBLE
                    }
                }

                // The flag is reset after every check, so the next press starts from 0.
                pieceFlags[piece.pos] = 0
            }

            //Event what happened
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //Touch moved down
                    //The button was pressed
                    //Call runnable after 80 ms
                    handler.postDelayed(runPostDelayed, 80)
                }
                MotionEvent.ACTION_UP -> {
                    //flag of click to 1
                    // 0 is while holding the button
                    // 1 is if touch was released
                    //Touch was released, set flag to 1
                    pieceFlags[piece.pos] = 1
                }
                // Cancel is treated like release, so a pending hold check does nothing.
                MotionEvent.ACTION_CANCEL -> {
                    //Cancel click
                    pieceFlags[piece.pos] = 1
                    return true
                }
                else -> return false
            }
            return true
        }
    }

    //Start new game field with different complexity of image
    private fun startNewField() {
        // This relaunches this activity with the same asset, position and continue flag but the
        // new complexity, then finishes this one. For a continued game the new instance reads
        // complexity from settings. This instance's onPause runs first and has already written the
        // new value.
        val intent = Intent(this, GameField::class.java)
        intent.putExtra("assetName", getIntent().getStringExtra("assetName"))
        intent.putExtra("pos", getIntent().getIntExtra("pos", 0))
        intent.putExtra("continue", getIntent().getBooleanExtra("continue", false))
        intent.putExtra("complexity", complexity)
        intent.putExtra("bundle", extras)
        startActivity(intent)
        finish()
    }

    //onPause write pieces entities to the settings
    public override fun onPause() {
        super.onPause()
        val editor = settings.edit()
        // This local name is read again from the intent and hides the field of the same name.
        val assetName = intent.getStringExtra("assetName")

        editor.putBoolean("${assetName}_isFinished", storage.finished)
        editor.putInt("${assetName}_complexity", complexity)

        editor.putInt("${assetName}_rows", storage.rows)
        editor.putInt("${assetName}_cols", storage.cols)
        editor.putInt("${assetName}_countRight", storage.countRight)

        //Put the rest of pieces positions
        for (i in 0 until storage.rows * storage.cols) {
            if (useNewPieces) {
                val piece = pieces[pieceIds[i]]

                val newPiece = newPieces[pieceIds[i]]

                editor.putBoolean("${assetName}_${i}inScroll", newPiece.inScroll)
                editor.putInt("${assetName}_${i}pieces", pieceIds[i])

                // inScroll is checked first, so a piece in the scroll strip stores no top or left
                // even if canMove is true.
                when {
                    newPiece.inScroll -> {}

                    newPiece.canMove -> {
                        editor.putInt("${assetName}_$i top", newPiece.top)
                        editor.putInt("${assetName}_$i left", newPiece.left)
                    }
                    else -> {
                        editor.putInt("${assetName}_$i top", imageTop - imageTopCopy + newPiece.top)
                        editor.putInt("${assetName}_$i left", imageLeft - imageLeftCopy + newPiece.left)
                    }
                }


                // Size and coordinate keys always come from the piece in pieces, even on the
                // newPieces branch.
                editor.putInt("${assetName}_$i width", piece.pieceWidth)
                editor.putInt("${assetName}_$i height", piece.pieceHeight)
                editor.putInt("${assetName}_$i xCoord", piece.xCoord)
                editor.putInt("${assetName}_$i yCoord", piece.yCoord)
                editor.putInt("${assetName}_$i xCoordSec", piece.xCoordSec)
                editor.putInt("${assetName}_$i yCoordSec", piece.yCoordSec)
                editor.putInt("${assetName}_$i offsetX", piece.offsetX)
                editor.putInt("${assetName}_$i offsetY", piece.offsetY)
                editor.putBoolean("${assetName}_$i canMove", newPiece.canMove)
            } else {
                val piece = pieces[pieceIds[i]]

                editor.putBoolean("${assetName}_${i}inScroll", piece.inScroll)
                editor.putInt("${assetName}_${i}pieces", pieceIds[i])

                when {
                    piece.inScroll -> {}

                    piece.canMove -> {
                        editor.putInt("${assetName}_$i top", piece.top)
                        editor.putInt("${assetName}_$i left", piece.left)
                    }
                    else -> {
                        // A fixed piece has the image's offset from its first layout position
                        // added to it.
                        editor.putInt("${assetName}_$i top", imageTop - imageTopCopy + piece.top)
                        editor.putInt("${assetName}_$i left", imageLeft - imageLeftCopy + piece.left)
                    }
                }


                editor.putInt("${assetName}_$i width", piece.pieceWidth)
                editor.putInt("${assetName}_$i height", piece.pieceHeight)
                editor.putInt("${assetName}_$i xCoord", piece.xCoord)
                editor.putInt("${assetName}_$i yCoord", piece.yCoord)
                editor.putInt("${assetName}_$i xCoordSec", piece.xCoordSec)
                editor.putInt("${assetName}_$i yCoordSec", piece.yCoordSec)
                editor.putInt("${assetName}_$i offsetX", piece.offsetX)
                editor.putInt("${assetName}_$i offsetY", piece.offsetY)
                editor.putBoolean("${assetName}_$i canMove", piece.canMove)
            }
        }

        // apply updates the in-memory settings at once and writes them to disk in the background.
        editor.apply()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        settings.edit()
        //Play sound on any menu item click
        val player = MediaPlayer.create(this, R.raw.simple_tap)
        player.isLooping = false
        player.setOnCompletionListener { it.release() }
        player.start()

        //Handle item selection
        val assetName = intent.getStringExtra("assetName")
        when (item.itemId) {
            //Save current cat image
            R.id.save -> {
                // "save" is set by ChooseImage or by the permission result. The tap that triggers
                // the request saves nothing, and a later tap does the save.
                if (settings.getBoolean("save", false)) {
                    val assetManager = assets
                    // The whole asset picture is decoded at full size, with no downscaling.
                    val bitmap = assetManager.open(picFolder + "/" + intent.getStringExtra("assetName")).use { BitmapFactory.decodeStream(it) }
                    // The folder is named after the app and sits at the root of external storage.
                    // mkdirs does nothing if the folder already exists.
                    val path = Environment.getExternalStorageDirectory().toString() +
                            "/" + resources.getString(R.string.app_name) + "/"
                    File(path).mkdirs()
                    // The file name is the current time in milliseconds, with no extension.
                    val file = File(path, System.currentTimeMillis().toString())
                    var fOut: OutputStream?
                    try {
                        fOut = FileOutputStream(file)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                        Toast.makeText(applicationContext, resources.getString(R.string.saved) + file.absolutePath + "\"", 2001).show()
                        fOut.flush()
                        fOut.close()

                        // A second copy goes into the media store, besides the file written above.
                        MediaStore.Images.Media.insertImage(contentResolver, bitmap,
                                System.currentTimeMillis().toString(), "Picture from "
                                + resources.getString(R.string.app_name))
                        //Scan file to the media store
                        MediaScannerConnection.scanFile(this,
                                arrayOf(file.toString()), null) { path, uri -> }
                        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val contentUri = Uri.fromFile(file)
                        mediaScanIntent.data = contentUri
                        sendBroadcast(mediaScanIntent)
                    } catch (e: FileNotFoundException) {
                        FirebaseCrash.report(e)
                        e.printStackTrace()
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 100 is the one onRequestPermissionsResult checks.
                            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
                        }
                    }
                }
            }
            //Set the image as wallpaper
            R.id.set -> {
                val wallpaperManager = WallpaperManager.getInstance(applicationContext)
                // The full-size asset picture is decoded and handed to the wallpaper manager.
                val bitmap = this@GameField.assets.open(picFolder + "/" + intent.getStringExtra("assetName")).use { BitmapFactory.decodeStream(it) }
                try {
                    wallpaperManager.setBitmap(bitmap)
                } catch (e: Exception) {
                    FirebaseCrash.report(e)
                    e.printStackTrace()
                }
            }
            //Set pieces amount on the field
            R.id.one -> {
                complexity = 0
                startNewField()
                return true
            }
            R.id.two -> {
                complexity = 1
                startNewField()
            }
            R.id.three -> {
                complexity = 2
                startNewField()
                return true
            }
            R.id.four -> {
                complexity = 3
                layout.removeAllViews()
                startNewField()
                return true
            }
            R.id.five -> {
                complexity = 4
                startNewField()
            }
            R.id.six -> {
                complexity = 5
                startNewField()
                return true
            }
            R.id.seven -> {
                complexity = 6
                startNewField()
                return true
            }
            R.id.auto -> {
                // -1 is the value stored for the auto choice.
                complexity = -1
                startNewField()
                return true
            }
            R.id.rate -> {
                val rate = Intent(Intent.ACTION_VIEW)
                rate.data = Uri.parse(rateUrl)
                startActivity(rate)
            }
            R.id.other -> {
                val other = Intent(Intent.ACTION_VIEW)
                other.data = Uri.parse(developerUrl)
                startActivity(other)
            }
            R.id.ad -> {
                val removeAd = Intent(Intent.ACTION_VIEW)
                removeAd.data = Uri.parse(adUrl)
                startActivity(removeAd)
            }

            R.id.help -> {
                //Show the picture semi transparent as a hint
                imageView.alpha = 0.5f
            }
            //Exit in menu pressed
            android.R.id.home -> {
                finish()
                return true
            }
        }
        // Items that do not return above reach the superclass handler.
        return super.onOptionsItemSelected(item)
    }

    /**
     * An empty result array, which happens when the request is interrupted, is treated as a
     * denial, so save stays false.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == 100) {

            val editor = if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                settings.edit().putBoolean("save", true)
            } else {
                settings.edit().putBoolean("save", false)
            }
            editor.apply()
        }
    }

    companion object {
        /**
         * These static getters let callers outside the class read the lateinit views, storage and
         * settings of a given instance.
         */
        @JvmStatic fun getImageView(field: GameField) = field.imageView
        @JvmStatic fun getStorage(field: GameField) = field.storage
        @JvmStatic fun getLayout(field: GameField) = field.layout
        @JvmStatic fun getScrollLayout(field: GameField) = field.scrollLayout
        @JvmStatic fun getSettings(field: GameField) = field.settings
        @JvmStatic fun getToolbar(field: GameField) = field.toolbar
        @JvmStatic fun getAdView(field: GameField) = field.adView

        /**
         * The image is decoded in two passes. The first reads only the size, and the second
         * decodes at a reduced size. The view's width and height must be non-zero because they are
         * divisors. Example: a 2000 by 1500 picture in an 800 by 600 view gives min(2, 2) = 2, so
         * the picture is decoded at half size.
         */
        @JvmStatic
        fun loadScaledImage(field: GameField, assetName: String, imageView: ImageView) {
            var inputStream: InputStream? = null
            try {
                val bitmapWidth = imageView.width
                val bitmapHeight = imageView.height

                //Get original assetName file
                inputStream = field.assets.open("${field.picFolder}/${assetName}")
                //Set not load the full bitmap in the memory
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                //Decode original bitmap
                BitmapFactory.decodeStream(inputStream, Rect(-1, -1, -1, -1), options)
                //Get size of original bitmap
                val bitmapOriginalWidth = options.outWidth
                val bitmapOriginalHeight = options.outHeight
                //Get maximum scale down value
                val scale = Math.min(bitmapOriginalWidth / bitmapWidth, bitmapOriginalHeight / bitmapHeight)
                // This rewinds the same stream so the second decode starts from the first byte
                // without reopening the asset.
                inputStream.reset()
                //Load full bitmap in the memory
                options.inJustDecodeBounds = false
                // The decoder may round this down to a power of two, so 3 decodes like 2.
                options.inSampleSize = scale
                //Optimize heap allocation
                options.inPurgeable = true
                imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream, Rect(-1, -1, -1, -1), options))
            } catch (e: IOException) {
                FirebaseCrash.report(e)
                e.printStackTrace()
                Toast.makeText(field, e.localizedMessage, Toast.LENGTH_SHORT).show()
            } finally {
                inputStream?.close()
            }
        }
    }
}

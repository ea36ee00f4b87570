/*
 * Shows the puzzle pictures from the assets "img" folder in a three-column grid and lets the
 * player set a piece complexity from the options menu. onCreate reads the incoming bundle, asks
 * for storage permission and resets the stored settings. When ads are enabled, it also builds the
 * ad objects on a background task and loads them on the main thread. onResume rebuilds the
 * unlocked and won picture lists from SharedPreferences and installs a fresh PictureAdapter. The
 * adapter binds each cell with a scaled thumbnail and hands later loading and clicks to
 * LoadImageRunnable and LevelClickListener, which reach the activity's settings, extras and ads
 * through the public getters and companion accessors.
 */
package com.game.puzzlegame

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ads.setup.AdSetup

import app.puzzle.AdStubCallback
import app.puzzle.LevelClickListener
import app.puzzle.LoadImageRunnable

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.crash.FirebaseCrash

import java.io.IOException
import java.io.InputStream
import java.util.ArrayList

class ChooseImage : AppCompatActivity() {

    private lateinit var assetManager: AssetManager
    private lateinit var settings: SharedPreferences
    /**
     * Asset subfolder holding the pictures; it is empty until onCreate sets it to "img", and both
     * onResume and PictureAdapter list it afterwards.
     */
    private var picFolder: String = ""
    /**
     * Replaced from R.bool.showAd in initAdmobUnitParams; when false, interstitialAd and
     * rewardedAd are never assigned, so reading them through the getters throws
     * UninitializedPropertyAccessException.
     */
    @JvmField
    var showAd = true
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var rewardedAd: RewardedAd
    private lateinit var adView: AdView
    @JvmField
    var unlockedIndices = ArrayList<Int>()
    @JvmField
    var winIndices = ArrayList<Int>()
    private lateinit var extras: Bundle
    /**
     * True while no complexity has been picked from the menu since the last onResume.
     */
    @JvmField
    var defaultComplexity = true
    /**
     * -1 stands for the automatic choice; the menu items one to seven map to 0 through 6.
     */
    @JvmField
    var complexity: Int = -1
    /**
     * This and the two following links are overwritten from string resources in onCreate before
     * any menu item can use them.
     */
    private var adUrl = "market://details?id=com.example.minipig"
    private var rateUrl = "market://details?id=com.example.huskypuppies"
    private var developerUrl = "https://play.google.com/store/apps/developer?id=ExampleStudio"
    private var interstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    private lateinit var relateLayout : RelativeLayout

    private var rewardedAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    /**
     * Must run before the ad task starts, because doInBackground reads both unit ids.
     */
    private fun initAdmobUnitParams() {
        val appContext = applicationContext
        showAd = appContext!!.resources.getBoolean(R.bool.showAd)
        interstitialAdUnitId = appContext!!.resources.getString(R.string.chooseInterstitialAd)
        rewardedAdUnitId = appContext!!.resources.getString(R.string.chooseRewardedAd)
    }

    /**
     * Like the other three getters, this throws if the lateinit field behind it has not been
     * assigned yet.
     */
    fun getInterstitialAd(): InterstitialAd {
        return interstitialAd
    }

    fun getExtras(): Bundle {
        return extras
    }

    fun getSettings(): SharedPreferences {
        return settings
    }

    fun getRewardedAd(): RewardedAd {
        return rewardedAd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_image)
        assetManager = assets
        adView = findViewById(R.id.choose_banner)
        relateLayout = findViewById(R.id.choose_relate)
        rateUrl = getString(R.string.rate)
        developerUrl = getString(R.string.more)
        adUrl = getString(R.string.disableAd)
        initAdmobUnitParams()
        picFolder = "img"
        val intent = intent
        // The same bundle is later passed to AdMob as network extras for every ad request.
        extras = intent.getBundleExtra("bundle")


        val actionBar = supportActionBar!!
        actionBar.setTitle(R.string.chose)

        val actionBar1 = supportActionBar
        if (actionBar1 != null) {
            actionBar1.setTitle(resources.getString(R.string.chose))
            actionBar1.setDisplayHomeAsUpEnabled(true)
            actionBar1.setDisplayShowHomeEnabled(true)
        }

        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 is the only one onRequestPermissionsResult acts on.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
        }
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE)
        val editor = settings.edit()
        // Key "0" is forced to true on every launch, so picture 0 always counts as unlocked in
        // onResume.
        editor.putBoolean("0", true)
        // The stored complexity is reset to the automatic value each time the screen is created.
        editor.putInt("complexity", -1)
        // Storage already allowed (always so below API 23) gives no permission result, so it is
        // kept here for the game's save.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            editor.putBoolean("save", true)
        }
        editor.apply()

        if (showAd) {
            AdSetup.prepare(this)
            // doInBackground builds the request and ad objects off the main thread, and
            // onPostExecute then starts the loads on the main thread. AsyncTask runs the two in
            // that order, so adRequest and rewardedCallback are assigned before they are read.
            val loadAdsTask = object : AsyncTask<Void, Void, Void>() {
                private lateinit var adRequest: AdRequest
                private lateinit var rewardedCallback: RewardedAdLoadCallback


                override fun doInBackground(vararg p0: Void): Void? {
                    val builder = AdRequest.Builder()
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    adRequest = builder.build()
                    interstitialAd = InterstitialAd(applicationContext)
                    getInterstitialAd().adUnitId = interstitialAdUnitId
                    rewardedAd = RewardedAd(applicationContext, rewardedAdUnitId)
                    rewardedCallback = AdStubCallback()
                    return null
                }

                override fun onPostExecute(result: Void?) {
                    super.onPostExecute(result)
                    adView.loadAd(adRequest)
                    getInterstitialAd().loadAd(adRequest)
                    getRewardedAd().loadAd(adRequest, rewardedCallback)
                }
            }
            loadAdsTask.execute()
        } else {
            val relate = findViewById<RelativeLayout>(R.id.choose_relate)
            // Without ads, the banner view is removed so it takes no room in the layout.
            relate.removeView(adView)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.settings_choose_picture, menu)
        return true
    }


    /**
     * Each menu tap creates a new MediaPlayer, and this listener releases it as soon as its sound
     * finishes.
     */
    object TapSoundCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mediaPlayer: MediaPlayer) {
            mediaPlayer.release()
        }
    }

    /**
     * Complexity items set complexity and clear defaultComplexity, then show the same toast. The
     * three link items open their URL with ACTION_VIEW and fall through to the superclass call,
     * while the home item finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mediaPlayer = MediaPlayer.create(this, R.raw.simple_tap)
        mediaPlayer.isLooping = false
        mediaPlayer.setOnCompletionListener(TapSoundCompletionListener)
        mediaPlayer.start()

        when (item.itemId) {
            R.id.auto -> {
                complexity = -1
                defaultComplexity = false
                val toast = Toast.makeText(applicationContext, R.string.change_complexity_choose, 1001)
                toast.show()
                return true
            }
            R.id.one -> {
                complexity = 0
                defaultComplexity = false
                val toast = Toast.makeText(applicationContext, R.string.change_complexity_choose, 1001)
                toast.show()
                return true
            }
            R.id.two ->{
                complexity = 1
                defaultComplexity = false
                val toast = Toast.makeText(applicationContext, R.string.change_complexity_choose, 1001)
                toast.show()
                return super.onOptionsItemSelected(item)
            }
            R.id.three -> {
                complexity = 2
                defaultComplexity = false
                val toast = Toast.makeText(applicationContext, R.string.change_complexity_choose, 1001)
                toast.show()
                return true
            }
            R.id.four -> {
                complexity = 3
                defaultComplexity = false
                val toast = Toast.makeText(applicationContext, R.string.change_complexity_choose, 1001)
                toast.show()
                return true
            }
            R.id.five -> {
                defaultComplexity = false
                complexity = 4
                val toast = Toast.makeText(applicationContext, R.string.change_complexity_choose, 1001)
                toast.show()
                return super.onOptionsItemSelected(item)
            }
            R.id.six -> {
                defaultComplexity = false
                complexity = 5
                val toast = Toast.makeText(applicationContext, R.string.change_complexity_choose, 1001)
                toast.show()
                return true
            }
            R.id.seven -> {
                defaultComplexity = false
                complexity = 6
                val toast = Toast.makeText(applicationContext, R.string.change_complexity_choose, 1001)
                toast.show()
                return true
            }
            R.id.ad -> {
                val intent = Intent(Intent.ACTION_VIEW,Uri.parse(adUrl))
                startActivity(intent)
            }
            R.id.rate -> {
                val intent = Intent(Intent.ACTION_VIEW,Uri.parse(rateUrl))
                startActivity(intent)
            }
            R.id.other ->{
                val intent = Intent(Intent.ACTION_VIEW,Uri.parse(developerUrl))
                startActivity(intent)
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * An empty grantResults array, as when the request is cancelled, is treated the same as a
     * denial and stores "save" as false.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 100) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                settings.edit().putBoolean("save", true).apply()
            } else {
                settings.edit().putBoolean("save", false).apply()
            }
        }
    }


    /**
     * Every return to this screen resets complexity to automatic, so a menu choice only lasts
     * until the activity is resumed again.
     */
    override fun onResume() {
        super.onResume()
        val grid = findViewById<RecyclerView>(R.id.grid)
        complexity = -1
        defaultComplexity = true
        unlockedIndices = ArrayList()
        winIndices = ArrayList()
        try {
            val pictureCount = assetManager.list(picFolder)!!.size
            // With three pictures, keys "0", "1" and "2" and "win0", "win1" and "win2" are read,
            // so any stored key at or above the picture count is ignored.
            for (index in 0 until pictureCount) {
                if (settings.getBoolean(index.toString(), false)) {
                    unlockedIndices.add(index)
                }
                if (settings.getBoolean("win" + index, false)) {
                    winIndices.add(index)
                }
            }
            grid.layoutManager = GridLayoutManager(this, 3)
            // Keeping up to 20 off-screen cells bound avoids decoding their thumbnails again when
            // they scroll back.
            grid.setItemViewCacheSize(20)
            grid.adapter = PictureAdapter(this)
        } catch (e: IOException) {
            FirebaseCrash.report(e)
            Log.e("Choose", "Assets")
        }

    }

    /**
     * Lists the picture folder again, so position n in the grid shows pictureNames[n], and the
     * cell count equals the number of listed files.
     */
    inner class PictureAdapter(@JvmField val context: Context) : RecyclerView.Adapter<PictureAdapter.PictureHolder>() {
        private val pictureCount: Int
        @JvmField
        val chooser = this@ChooseImage
        @JvmField
        val pictureNames: Array<String> = assetManager.list(picFolder) as Array<String>

        init {
            pictureCount = pictureNames.size
        }

        override fun onBindViewHolder(holder: PictureHolder, position: Int) {
            // A cell that has not been laid out yet has zero size, so decodeScaledBitmap returns
            // null here and the image is cleared. Posting LoadImageRunnable queues it on the
            // view's message queue, to run after the current pass, by which time the view may have
            // been measured.
            holder.imageView.setImageBitmap(decodeScaledBitmap(this@ChooseImage, holder.imageView, pictureNames[position]))
            holder.imageView.post(LoadImageRunnable(this, position, holder))
            // The listener receives the adapter and this cell's position.
            holder.itemView.setOnClickListener(LevelClickListener(this, position))
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): PictureHolder {
            return PictureHolder(LayoutInflater.from(context).inflate(R.layout.choose_element, group, false))
        }

        override fun getItemCount(): Int {
            return pictureCount
        }

        inner class PictureHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            @JvmField
            val imageView: ImageView
            @JvmField
            val constraintLayout: ConstraintLayout

            init {
                imageView = itemView.findViewById(R.id.gridImageview)
                constraintLayout = itemView.findViewById(R.id.constraint)
            }
        }
    }

    companion object {
        /**
         * These static accessors give Java-style callers access to the private fields of a given
         * ChooseImage.
         */
        @JvmStatic fun getSettings(chooser: ChooseImage) = chooser.settings
        @JvmStatic fun getExtras(chooser: ChooseImage) = chooser.extras
        @JvmStatic fun getInterstitialAd(chooser: ChooseImage) = chooser.interstitialAd
        @JvmStatic fun getRewardedAd(chooser: ChooseImage) = chooser.rewardedAd

        @JvmStatic
        fun decodeScaledBitmap(activity: ChooseImage, bitmapView: ImageView, fileName: String): Bitmap? {
            val bitmapImage: Bitmap? = null
            var inputStream: InputStream? = null
            try {
                val viewWidth = bitmapView.width
                val viewHeight = bitmapView.height
                // An unmeasured view has no size to scale to, so null is returned before any asset
                // is opened.
                if (viewWidth == 0 || viewHeight == 0) {
                    return null
                }
                inputStream = activity.assetManager.open(activity.picFolder + "/" + fileName)
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no
                // pixel memory is allocated.
                BitmapFactory.decodeStream(inputStream, Rect(-1, -1, -1, -1), options)
                val imageWidth = options.outWidth
                val imageHeight = options.outHeight
                val scaleWidth = imageWidth / viewWidth
                val scaleHeight = imageHeight / viewHeight
                val scale = if (scaleWidth > scaleHeight) scaleHeight else scaleWidth
                // Rewinds the asset stream to its start so the full decode reads the image from
                // the beginning.
                inputStream.reset()
                options.inJustDecodeBounds = false
                options.inSampleSize = scale
                options.inPurgeable = true
                return BitmapFactory.decodeStream(inputStream, Rect(-1, -1, -1, -1), options)
            } catch (e: IOException) {
                FirebaseCrash.report(e)
                e.printStackTrace()
            } finally {
                // Runs on every path after the stream is opened, including a successful return and
                // a caught IOException.
                inputStream?.close()
            }

            return bitmapImage
        }
    }
}

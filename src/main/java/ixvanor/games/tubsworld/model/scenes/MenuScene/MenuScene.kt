/*
 * Drives the main menu. init looks up three buttons in the current layout, shakes two of them, and
 * wires each one to play the button sound and switch scenes through Core. It also shows the app
 * version in a text view. Per-frame drawing only clears the canvas to black, and Back closes the
 * activity.
 */
package ixvanor.games.tubsworld.model.scenes.MenuScene

import android.content.pm.PackageManager
import android.graphics.Color
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import ixvanor.games.tubsworld.Graphics
import ixvanor.games.tubsworld.MainActivity
import ixvanor.games.tubsworld.R
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.IScene

class MenuScene : IScene,View.OnClickListener {

 private var startButton: Button? = null
 private var top10Button: Button? = null
 private var wtop10Button: Button? =null

 override fun updateModel(framesPerSecond: Float) {


 }


 override fun updateView() {
  Graphics.canvas!!.drawColor(Color.BLACK)
 }


 override fun updateMotionControler(event: MotionEvent?) {}
 override fun updateKeyControler(keyCode: Int, event: KeyEvent?) {
  // Back on the menu finishes the activity rather than switching scenes.
  if (keyCode == KeyEvent.KEYCODE_BACK) Core.singleton().activity!!.finish()
 }

 override fun getNew(): Any {
  TODO("Not yet implemented")
 }

 override fun leave() {}
 override fun init(): Boolean {

  // These lookups work only after the menu layout is set on the activity, which changeTo does
  // before calling init.
  startButton = Core.singleton().activity!!.findViewById<View>(R.id.bpractice) as Button
  top10Button = Core.singleton().activity!!.findViewById<View>(R.id.btop10) as Button
  wtop10Button=Core.singleton().activity!!.findViewById<View>(R.id.bwtop10) as Button

  //ANIMATIONS
  val myAnim = AnimationUtils.loadAnimation(Core.singleton().activity!!.applicationContext, R.anim.shake)

  // Only the practice and top10 buttons shake on entry; wtop10 shakes only when clicked.
  startButton!!.startAnimation(myAnim)
  top10Button!!.startAnimation(myAnim)

  startButton!!.setOnClickListener {
   startButton!!.startAnimation(myAnim)
   Core.singleton().playSound("button")
   Core.singleton().changeScene("practice")
  }
  top10Button!!.setOnClickListener {
   top10Button!!.startAnimation(myAnim)
   Core.singleton().playSound("button")
   Core.singleton().changeScene("top10")
   Core.singleton().top10ScoreScene!!.showall()
  }
wtop10Button!!.setOnClickListener {
 wtop10Button!!.startAnimation(myAnim)
 Core.singleton().playSound("button")
 Core.singleton().changeScene("wtop10")
}


  val versionTextView = Core.singleton().activity!!.findViewById<View>(R.id.textversion2) as TextView
  // Built as a leading space, the version name, a dot, then the long version code, e.g. " 1.2.15".
  // A failed lookup leaves its part out, including that part's dot.
  var version = ""
  try
  {
   version = " " + Core.singleton().activity!!.packageManager.getPackageInfo(
                  Core.singleton().activity!!.packageName , 0).versionName
  }
  catch (e: PackageManager.NameNotFoundException ) {
   e.printStackTrace()
  }
  try
  {

   version += "." + Core.singleton().activity!!.packageManager.getPackageInfo(
                   Core.singleton().activity!!.packageName, 0).longVersionCode
  }
  catch (e: PackageManager.NameNotFoundException) {
   e.printStackTrace()
  }


  versionTextView.text = version +""
  updateUI(false)
  return true
 }

 override fun onClick(v: View) {
  MainActivity.debug("click")
 }

 companion object {
  fun updateUI(
   isSignedIn: Boolean) {

  }
 }

}

/*
 * Static resource tables for the collage screens: a list of background drawables whose first entry
 * is an add-image button, and two parallel lists in which entry i of the icons and entry i of the
 * package names belong together.
 */
package com.dravera.bubble.collage.text;

import com.dravera.bubble.collage.R;

public class CollageAssets 
{
	/**
	 * Position 0 is the add-image button; the text screen's background gallery treats a tap there
	 * as a photo pick, and positions 1 to 5 as backgrounds.
	 */
	public static int[] backgroundDrawables = new int[] 
			{ 
				R.drawable.btn_add_image,
				R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5
			};	
	
	 /**
	  * Holds 16 entries, matching appPackages index for index, so any change here needs the same
	  * change there.
	  */
	 public static int[] appIconDrawables = new int[] 
	 {
	        R.drawable.fakecaller, R.drawable.interiorframe, R.drawable.natureframe, R.drawable.snowfallframe, 
	        R.drawable.salwarphotomaker, R.drawable.womenlehenga, R.drawable.mirrorphotoeditor, R.drawable.coffeemug, 
	        R.drawable.designersherwani, R.drawable.bridaldresses, R.drawable.magicphotoart, R.drawable.womenhijab, 
	        R.drawable.flowerframe, R.drawable.faceswap, R.drawable.facemaker, R.drawable.blendcollage
	 };
	 
	 public static String[] appPackages = new String[] 
	 {
		 "com.example.fake.call.sms", "com.example.interior.photo.frame", "com.example.nature.photo.frame", 
		 "com.example.snowfall.photo.frame", "com.example.salwarsuit.photo.maker", "com.example.lehenga.choli", 
		 "com.example.mirror.photo.editor.collage", "com.example.coffee.mug.photo.frame", "com.example.designer.sherwani", 
		 "com.example.bridal.wedding.dresses", "com.example.magical.photo.funia", 
		 "com.example.hijab.fashion.suit", "com.example.flower.photo.frame", "com.example.face.swap", 
		 "com.example.superhero.facechanger", "com.example.photo.blend.collage"
	 };
	 
}

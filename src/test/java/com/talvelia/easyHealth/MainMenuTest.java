/*
 * Walks the main menu. A fresh install auto-starts the six-page tutorial, and leaving it records
 * the one_time_tutorial_shown preference and opens the user menu. The settings popup routes each
 * of its four options to its screen. The instruction screen pages through meter modes, opens its
 * read-more link, and shows a zoomable full-screen image.
 */
package com.talvelia.easyHealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void freshInstallShowsTutorialThenUserMenu() {
		// No users and no tutorial preference exist yet, so launching starts the tutorial by
		// itself.
		EasyHealthMainMenu menu = Screens.launch();
		EasyHealthOneTimeTutorial tutorial = Screens.next(menu, EasyHealthOneTimeTutorial.class);
		TextView counter = (TextView) tutorial.findViewById(R.id.instructionviewText);
		assertEquals("(1 of 6)", counter.getText().toString());
		Screens.tap(tutorial, R.id.swipeconfirmviewText);
		TouchImageView image = (TouchImageView) tutorial.findViewById(R.id.instructionimg);
		Screens.pinchOut(image);
		// A pinch switches to the MATRIX scale type. The fling loads the next image, whose
		// setImageDrawable resets zoom, so the scale type returns to FIT_CENTER.
		assertEquals(android.widget.ImageView.ScaleType.MATRIX, image.getScaleType());
		Screens.flingLeft(image);
		assertEquals("(2 of 6)", counter.getText().toString());
		assertEquals(android.widget.ImageView.ScaleType.FIT_CENTER, image.getScaleType());
		Screens.longPress(tutorial.findViewById(R.id.instructionimg));
		Screens.next(tutorial, EasyHealthInstructionFullScreenView.class);

		// Back closes the tutorial. Only when its result reaches the menu does the preference get
		// checked and the user menu open.
		tutorial.onBackPressed();
		Screens.returnResult(menu, tutorial);
		assertTrue(EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "one_time_tutorial_shown", false));
		Screens.next(menu, EasyHealthUserMenu.class);
	}

	@Test
	public void settingsPopupOpensEachOption() {
		// A returning user skips the tutorial, so the menu's next started screen comes from the
		// popup.
		Screens.returningUser(1);
		EasyHealthMainMenu menu = Screens.launch();
		// The two arrays run in parallel: option i must open screen i.
		int[] options = {R.id.popupoption1, R.id.popupoption2, R.id.popupoption3, R.id.popupoption4};
		Class<?>[] screens = {EasyHealthUserMenu.class, EasyHealthUnit.class, EasyHealthShoppingMenu.class, EasyHealthDBBkupPopUp.class};
		for (int i = 0; i < options.length; i++) {
			Screens.tap(menu, R.id.setting);
			EasyHealthSettingPopUp popup = Screens.next(menu, EasyHealthSettingPopUp.class);
			Screens.tap(popup, options[i]);
			assertTrue(popup.isFinishing());
			Screens.returnResult(menu, popup);
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void instructionsPageThroughMeterModes() {
		Screens.returningUser(1);
		EasyHealthMainMenu menu = Screens.launch();
		Screens.tap(menu, R.id.instruction);
		EasyHealthInstruction instruction = Screens.next(menu, EasyHealthInstruction.class);
		((Spinner) instruction.findViewById(R.id.selectmeterspinner)).setSelection(1);
		Screens.idle();
		((Spinner) instruction.findViewById(R.id.selectmodespinner)).setSelection(1);
		Screens.idle();
		TextView counter = (TextView) instruction.findViewById(R.id.instructionviewText);
		assertEquals("(1 of 8)", counter.getText().toString());
		assertEquals(R.drawable.bpgc, EasyHealthCommonUtils.instructionImgResId);

		TextView readMore = (TextView) instruction.findViewById(R.id.instructionimgtext);
		assertTrue(readMore.getText().toString().contains("Read more"));
		readMore.performClick();
		// The link is started from the application context, so its intent is read from the
		// application's shadow.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("http://"));

		// A left fling advances to page 2 and updates the shared image id.
		Screens.flingLeft(instruction.findViewById(R.id.instructionimg));
		assertEquals("(2 of 8)", counter.getText().toString());
		assertEquals(R.drawable.bpgcglucose02, EasyHealthCommonUtils.instructionImgResId);
		Screens.longPress(instruction.findViewById(R.id.instructionimg));
		EasyHealthInstructionFullScreenView full = Screens.next(instruction, EasyHealthInstructionFullScreenView.class);
		TouchImageView fullImage = (TouchImageView) full.findViewById(R.id.instructionviewimg);
		// The full-screen view loads the current image, and pinching zooms it the same way.
		assertNotNull(fullImage.getDrawable());
		Screens.pinchOut(fullImage);
		assertEquals(android.widget.ImageView.ScaleType.MATRIX, fullImage.getScaleType());
	}
}

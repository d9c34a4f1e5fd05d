/*
 * Builds and runs the main menu of a card game on two scene2d stages: the background image sits on
 * the shared CallBreakGame.overlayStage and the buttons on this screen's own stage, which render
 * draws second. show lays out the buttons and adds one touch-up listener to mainGroup, which acts
 * on the tapped actor's name after a short press animation. The exit and setting buttons open
 * modal groups built by showExitDialog and showSettings. Those dialogs, the back-key handler and
 * the menu listener share inputLocked and mainGroup's touchable state so that only one action runs
 * at a time. Settings choices are written straight into CallBreakGame static fields, and the start
 * and play buttons pass the same stage and asset manager on to a new GameScreen.
 */
package app.bidding;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import com.badlogic.gdx.math.Interpolation;

import app.game.AdController;
import app.game.CallBreakGame;
import app.widget.WidgetFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import input.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Extends InputAdapter so the screen itself can sit in the input multiplexer ahead of the stage;
 * only keyDown is overridden.
 */
public class MenuScreen extends InputAdapter implements Screen{

	/**
	 * Each stays null until its show method builds it and is set back to null when it closes, so
	 * the null check also keeps a second copy from being opened.
	 */
	Group exitDialog,settingsDialog;
	public Stage stage;
	public AssetManager assets;
	Group mainGroup;
	
	/**
	 * Holds the background on CallBreakGame.overlayStage, which render draws before stage, so the
	 * background stays behind every menu actor.
	 */
	private Group backgroundGroup ;
	/**
	 * background is kept so the settings dialog can swap its drawable; dimOverlay is kept so the
	 * exit dialog and the back key can hide it before sliding away.
	 */
	Image background, dimOverlay ;

	/**
	 * Set by pause and cleared by resume; while it is true, render stops acting both stages but
	 * keeps drawing them.
	 */
	boolean paused;
	/**
	 * True while a button action or dialog is in progress; keyDown opens the exit dialog only when
	 * it is false and otherwise treats back as a request to close that dialog.
	 */
	boolean inputLocked ;

	/**
	 * Both groups are attached here, before show runs, so show only has to fill them.
	 */
	public MenuScreen(Stage stage, AssetManager assets) {
		super();
		this.stage = stage ;
		this.assets = assets ;
		mainGroup = new Group() ;
		this.stage.addActor(mainGroup);

		backgroundGroup = new Group();
		CallBreakGame.overlayStage.addActor(backgroundGroup);

	}



	@Override
	public void hide() {
		// Runs the onClose hook first, then drops the lock and tears down all groups through
		// dispose.
		onClose();
		inputLocked = false ;
		dispose();
	}

	/**
	 * Empty hook that hide calls before disposal.
	 */
	public void onClose() {

	}

	public void showExitDialog(final BitmapFont labelFont ){
		// A second call while the dialog exists does nothing, so repeated taps or back presses
		// cannot stack dialogs.
		if(exitDialog==null){
		mainGroup.setTouchable(Touchable.disabled);
		exitDialog = new Group();
		stage.addActor(exitDialog);
		exitDialog.setTouchable(Touchable.disabled);
		// Starts one layout width to the right with touch off for the whole group, so nothing in
		// it reacts until the slide-in ends.
		exitDialog.setPosition(CallBreakGame.timeScale*720, 0);
		inputLocked = true ;
		// The dim image is a child of the dialog and spans twice the layout size starting at minus
		// one layout size, so it still covers the screen wherever the group sits during a slide.
		dimOverlay = WidgetFactory.addImage(exitDialog,
				CallBreakGame.assetRoot + "transparent.png", -720*CallBreakGame.timeScale, -1280*CallBreakGame.timeScale, 720*2*CallBreakGame.timeScale,
				1280*2*CallBreakGame.timeScale, 1f, 1f, false, Touchable.disabled,assets);
		
		WidgetFactory.addImage(exitDialog,
				CallBreakGame.assetRoot + "panel.jpg",54, 384, 612,
				525.6f, 1f, 1, true, Touchable.disabled,assets);
		
		WidgetFactory.addLabel(exitDialog, "Do You Want To Exit ?",
				labelFont, Color.WHITE, 324, 844.8f, 72, true,
				Touchable.disabled, false, 2);
		
		final String[] texts = { "Yes", "Rate", "Not Sure" };
		// Button i is placed at y = 691.2 - 126*i, giving 691.2, 565.2 and 439.2, and is named by
		// its text so the listener can act on the name alone.
		for (int i = 0; i < 3; i++) {
			final Actor image = WidgetFactory.addNamedImage(exitDialog, CallBreakGame.assetRoot + "button.png",
					280.8f, 691.2f - i * 126,
					158.4f, 72, 1, true, Touchable.enabled,texts[i],assets);
			
			// The label's container is stored as the button's user object so that a tap can pulse
			// the label together with the button.
			image.setUserObject(WidgetFactory.addWrappedLabel(exitDialog, texts[i], CallBreakGame.workshopTiny,
					Color.WHITE, image.getX() + image.getWidth() * 0.41f,
					image.getY() + image.getHeight() * 0.7f, 36,
					image.isVisible(), Touchable.disabled, false,
					2));
		}
		
		
		// Slides to x=0 over 0.5 s; child touch, the dim image and the listener are enabled only
		// after that, so taps during the slide are ignored.
		exitDialog.addAction(Actions.sequence(Actions.moveTo(0, 0,0.5f,Interpolation.swing),Actions.run(new Runnable() {
			
			@Override
			public void run() {
				exitDialog.setTouchable(Touchable.childrenOnly);
				dimOverlay.setVisible(true);
				exitDialog.addListener(new InputListener(){
					@Override
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						// Only the first finger counts; other pointers are passed on.
						if(pointer != 0){
							return false ;
						}
						// Only named actors are buttons; the panel, dim image and labels have no
						// name and fall through.
						final Actor hit = exitDialog.hit(x, y, true) ;
						if(hit!=null && hit.getName()!=null){

							if(CallBreakGame.soundOn==false) CallBreakGame.touchSound.play();

							// Every named actor in this group was given its label's Container as
							// user object above, and this cast relies on that.
							Container container = ( Container) hit.getUserObject() ;

							if(container!=null){
								container.addAction(Actions.sequence(Actions.scaleTo(0.97f, 0.97f, 0.1f),
										Actions.scaleTo(1f, 1f, 0.1f)));
							}


							// The 0.97 press pulse takes 0.2 s, and the chosen action runs only
							// after it ends so the press is seen.
							hit.addAction(Actions.sequence(Actions.scaleTo(0.97f, 0.97f, 0.1f),
									Actions.scaleTo(1f, 1f, 0.1f),Actions.run(new Runnable() {

										@Override
										public void run() {
											// equalsIgnoreCase lets these lower-case tests match
											// the button names Yes and Rate.
											if("yes".equalsIgnoreCase(hit.getName())){
												// Both stages fade out together over 0.25 s, and the
												// app exits when the menu stage's fade completes.
												CallBreakGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(0.25f)));
												stage.addAction(Actions.sequence(Actions.fadeOut(0.25f),
														Actions.run(new Runnable() {

															@Override
															public void run() {
																Gdx.app.exit(); 
																inputLocked = false;
															}
														})));
											}
											else{
												// Rate opens the host's link when the host provides
												// one, then closes the dialog the same way Not Sure
												// does.
												if("rate".equalsIgnoreCase(hit.getName())){
													final AdController host = CallBreakGame.instance.host;
													if(host != null && host.getRateUrl() != null){
														Gdx.net.openURI(CallBreakGame.instance.host.getRateUrl()) ;
													}
												}

												dimOverlay.setVisible(false);
												// Slides out to the left over 0.51 s, then removes
												// the group and nulls the field so showExitDialog
												// can build it again, and only then gives touch back
												// to the menu.
												exitDialog.addAction(Actions.sequence(Actions.moveTo(-720*CallBreakGame.timeScale, 0, 0.51f,Interpolation.swing),
														Actions.run(new Runnable() {

															@Override
															public void run() {

																if(exitDialog!=null) {
																	exitDialog.clear();
																	exitDialog.remove();
																	exitDialog = null ;
																}

																inputLocked = false ;

																mainGroup.setTouchable(Touchable.enabled);
															}
														})));
											}


										}
									})));

						}

						// Because this returns false, no touchUp is delivered to this listener, so
						// the dialog acts on touch down.
						return false;
					}

				});
			}
		})));
		}
	}

	
	/**
	 * Builds the settings dialog as a 720x1280 group that grows from scale 0 about its centre at
	 * (360, 640); it uses the same null-field guard as the exit dialog.
	 */
	public void showSettings(){
		
		if(settingsDialog==null){
			inputLocked = true ;
			settingsDialog = new Group();
			stage.addActor(settingsDialog);

			settingsDialog.setScale(0);
			settingsDialog.setSize(720, 1280);
			settingsDialog.setOrigin(settingsDialog.getWidth()/2, settingsDialog.getHeight()/2);
			mainGroup.setTouchable(Touchable.disabled);
			
			// Full-layout, touchable transparent image under the panel; it takes taps outside the
			// panel so they do not reach the menu.
			final Image blocker = 	WidgetFactory.addImage(settingsDialog,
					CallBreakGame.assetRoot + "transparent.png", 0,0, 720,
					1280, 1f, 1f, true, Touchable.enabled,assets);
				
			
			WidgetFactory.addImage(settingsDialog,
					CallBreakGame.assetRoot + "dialog.jpg",54, 256, 612,
					1188*0.6f, 1f, 1, true, Touchable.disabled,assets);
			
			WidgetFactory.addNamedImage(settingsDialog,
					CallBreakGame.assetRoot + "close.png", 612.72f, 992, 72, 72, 1f, true,Touchable.enabled,"close",assets);			
			
			// bw and bh are a thumbnail's size (90 by 115.2), and bgapx is the 198 gap between the
			// thumbnail columns at x=216 and x=414.
			final float bw = 90 ;
			final float bh = 1.28f*bw ;
			final float bgapx = 198;
			
			WidgetFactory.addLabel(settingsDialog, "Touch & Choose Back of Card",
					CallBreakGame.font2Mini, Color.WHITE, 288, 864, 144, true,
					Touchable.disabled, false, 2);
			
			
			
			 Actor backImage0 = WidgetFactory.addNamedImage(settingsDialog, CallBreakGame.assetRoot + "back0.png", 216, 768,
					90, 115.2f, 1f, true, Touchable.enabled,"back0",assets);
		
			 WidgetFactory.addNamedImage(settingsDialog, CallBreakGame.assetRoot + "back1.png", 414, 768,
					90, 115.2f, 1f, true, Touchable.enabled,"back1",assets);
			
			WidgetFactory.addLabel(settingsDialog, "Touch & Choose Background",
					CallBreakGame.font2Mini, Color.WHITE, 288, 614.4f, 144, true,
					Touchable.disabled, false, 2);
			
			final Actor bgImage1 = 
					WidgetFactory.addNamedImage(settingsDialog, CallBreakGame.assetRoot + "bg1.jpg", 216, 512+6.4f, 90, 115.2f, 
					1f, true, Touchable.enabled,"bg1",assets);
			
			WidgetFactory.addNamedImage(settingsDialog, CallBreakGame.assetRoot + "bg2.jpg", 414, 512+6.4f, 90, 115.2f, 
					1f, true, Touchable.enabled,"bg2",assets);
			
			
			WidgetFactory.addLabel(settingsDialog, "Touch & Choose Trump",
					CallBreakGame.font2Mini, Color.WHITE, 288, 371.2f, 144, true,
					Touchable.disabled, false, 2);
			
			// Only slot 0 is used: it ends up holding the trump icon whose index equals
			// CallBreakGame.trumpSetting.
			final Actor[] trumpImages = new Actor[4];
			Actor trumpImage ;
			for(int i = 0 ; i < trumpImages.length; i++){
				// Icon i sits at x = 108 + 136.8*i, so at 108, 244.8, 381.6 and 518.4, and is
				// named p0 to p3.
				trumpImage = WidgetFactory.addNamedImage(settingsDialog, CallBreakGame.assetRoot + "p"+i+".png", bw*1.2f + i*136.8f, 320, 
				72+14.4f, 72+14.4f, 1f, true, Touchable.enabled,"p"+i,assets);
				
				if(CallBreakGame.trumpSetting==i) trumpImages[0] = trumpImage ;
			}
			// trumpSetting is expected to be 0 to 3; otherwise slot 0 stays null and
			// trumpImage0.getX() below throws a NullPointerException.
			final Actor trumpImage0 = trumpImages[0];
			//sel back 
			final Image backSel = WidgetFactory.addNamedImage(settingsDialog, CallBreakGame.assetRoot + "inside.png", backImage0.getX() +
					( (CallBreakGame.cardBackName.equals("back0"))? (0):(bgapx) )   - 10.8f, backImage0.getY()- 10.8f, 
					bw+10.8f*2, bh+10.8f*2, 1f, true, Touchable.enabled,"play",assets);
		
			// Re-inserted just before the first card back so the frame draws behind the
			// thumbnails and does not catch their taps.
			backSel.remove();
			// The frame is 10.8 larger on each side and starts on the current card back; for back1
			// its x is 216 + 198 - 10.8 = 403.2, which equals 414 - 10.8.
			settingsDialog.addActorBefore(backImage0, backSel);

			// Same placement rule for the background choice, using bg1's position and
			// backgroundName.
			final Image bgSel = WidgetFactory.addNamedImage(settingsDialog, CallBreakGame.assetRoot + "inside.png", bgImage1.getX() + 
					( (CallBreakGame.backgroundName.equals("bg1"))? (0):(bgapx) )   - 10.8f, bgImage1.getY()- 10.8f, 
					bw+10.8f*2, bh+10.8f*2, 1f, true, Touchable.enabled,"play",assets);
			
			bgSel.remove();
			settingsDialog.addActorBefore(bgImage1, bgSel);
			
			

			
			// The trump frame is 90 + 2*9 = 108 square, which is the 86.4 icon plus 10.8 on each
			// side.
			final Image tiSel = WidgetFactory.addNamedImage(settingsDialog, CallBreakGame.assetRoot + "inside.png", trumpImage0.getX()-10.8f, trumpImage0.getY()-10.8f, 
					(bw)+(bw/10)*2, (bw)+(bw/10)*2, 1f, true, Touchable.enabled,"play",assets);
			
			tiSel.remove();
			settingsDialog.addActorBefore(trumpImage0, tiSel);
			
			
			WidgetFactory.addNamedImage(settingsDialog,
					CallBreakGame.assetRoot + "play.png", 252, 211.2f, 216,
					72, 1f, true, Touchable.enabled,"play",assets);
			

			
			
			// Scales to full size over 0.25 s; the blocker is shown and the listener added only
			// once the grow finishes.
			settingsDialog.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.25f,Interpolation.swing),
					Actions.run(new Runnable() {
						
						@Override
						public void run() {
					
							blocker.setVisible(true);
							
							settingsDialog.addListener(new InputListener(){
								@Override
								public boolean touchDown(InputEvent event,
										float x, float y, int pointer,
										int button) {
									// Claiming touch down is what makes scene2d deliver the
									// matching touchUp to this listener.
									return true;
								}
								
								@Override
								public void	touchUp(InputEvent event,
										float x,
										float y,
										int pointer,
										int button){
									if(pointer != 0){
										return ;
									}
									final Actor hit = settingsDialog.hit(x, y, true) ;
									if(hit!=null && hit.getName()!=null){
										
										// Turns the dialog's touch off during the 1.2x pulse so
										// that another tap cannot start a second action until the
										// pulse ends.
										settingsDialog.setTouchable(Touchable.disabled);
										System.out.println(" touch on "+hit);
										hit.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
												Actions.scaleTo(1f, 1f, 0.1f),Actions.run(new Runnable() {
													@Override
													public void run() {
														if(CallBreakGame.soundOn==false) CallBreakGame.touchSound.play();

														settingsDialog.setTouchable(Touchable.enabled);
														// The checks run in order on the tapped name; play
														// has to be tested before the p prefix, or the play
														// button would be read as a trump choice.
														if(hit.getName().startsWith("back")){
															CallBreakGame.cardBackName = hit.getName();
															backSel.setPosition(hit.getX()- 10.8f, hit.getY()- 10.8f);
															
														}
														else if(hit.getName().startsWith("bg")){
															CallBreakGame.backgroundName = hit.getName();
															// The menu background is reloaded from the chosen
															// name right away, so the change shows behind the
															// open dialog.
															background.setDrawable(new SpriteDrawable(new Sprite(WidgetFactory.loadTextureFrom(CallBreakGame.assetRoot + CallBreakGame.backgroundName+".jpg",assets))));
															bgSel.setPosition(hit.getX()- 10.8f, hit.getY()- 10.8f);
														}
														else
														if("play".equals(hit.getName())){
															// Resets the round counter; the stage then fades
															// out, the game screen takes over the same stage,
															// and the stage fades back in.
															CallBreakGame.roundIndex = 0 ;
															
															stage.addAction(Actions.sequence(Actions.fadeOut(0.25f),
																	Actions.run(new Runnable() {
																		
																		@Override
																		public void run() {
																			CallBreakGame.instance.setScreen(new GameScreen(stage,assets));
																			
																		}
																	}),Actions.fadeIn(0.25f)));
	
														}
														else if(hit.getName().startsWith("p")){
															// p0, p1 and p2 map to 0, 1 and 2; any other name
															// starting with p maps to 3.
															CallBreakGame.trumpSetting = ( (!hit.getName().equals("p0"))? ((hit.getName().equals("p1"))?(1):( (hit.getName().equals("p2"))?(2):3 ) ):0) ;
															tiSel.setPosition(hit.getX()-10.8f, hit.getY()-10.8f);
														}
														else
														 if("close".equals(hit.getName())){

																// Closing removes the group and nulls its field so
																// the next setting tap builds a fresh dialog.
																if(settingsDialog!=null) {

																	settingsDialog.clear();
																	settingsDialog.remove();
																	settingsDialog = null ;
																}

																inputLocked = false ;

																mainGroup.setTouchable(Touchable.enabled);
														}
														
														
													}
												})));
										

										
										// These two lines run as soon as the pulse is queued,
										// before the tapped option is applied.
										inputLocked = false ;

										mainGroup.setTouchable(Touchable.enabled);
										
									}
									
									
									
								}
								
								
							});
						}
					})));
			
		}
		
	}
	
	@Override
	public void resume() {
		paused = false ;
	}

	@Override
	public void pause() {
		paused = true ;
	}

	@Override
	public void show() {
		
		// The ad update is skipped when no host is set.
		final AdController host = CallBreakGame.instance.host;
		if(host != null){
			host.updateAds(false,true);
		}
		// The background goes into the overlay-stage group so it is drawn under mainGroup; its
		// file name comes from CallBreakGame.backgroundName, which the settings dialog changes.
		background = WidgetFactory.addNamedImage(backgroundGroup, CallBreakGame.assetRoot + CallBreakGame.backgroundName+".jpg", 0, 0, 720, 1280,
				1,true, Touchable.disabled,null,assets);
		
			// Spades and title loop forever: a pause, a 10% vertical stretch and return over 6 s,
			// a 3 s pause, then a horizontal stretch and return over 4 s; the title's first pause
			// is 4 s instead of 2, so the two drift apart.
			WidgetFactory.addNamedImage(mainGroup, CallBreakGame.assetRoot + "spades.png", 180, 896,
					360, 360, 1f, true, Touchable.disabled,null,assets).addAction(Actions.forever(Actions.sequence(Actions.delay(2.0f),
							Actions.scaleBy(0, 0.1f, 3.0f),
							Actions.scaleBy(0, -0.1f, 3.0f),
							Actions.delay(3.0f),
							Actions.scaleBy(0.1f, 0,2.0f),
							Actions.scaleBy(-0.1f, 0,2.0f))));
		
			WidgetFactory.addNamedImage(mainGroup, CallBreakGame.assetRoot + "title.png", 18, 960,
					684, 288, 1f, true, Touchable.disabled,null,assets).addAction(Actions.forever(Actions.sequence(Actions.delay(4.0f),
							Actions.scaleBy(0, 0.1f, 3.0f),
							Actions.scaleBy(0, -0.1f, 3.0f),
							Actions.delay(3.0f),
							Actions.scaleBy(0.1f, 0,2.0f),
							Actions.scaleBy(-0.1f, 0,2.0f))));
		
		// START button is 252 by 122.4 at (234, 729.6), and like the other buttons it keeps its
		// label container as user object.
		final Actor startImage = WidgetFactory.addNamedImage(mainGroup, CallBreakGame.assetRoot + "button.png",
						234, 729.6f, 120*2.1f, 60*2.04f, 1f, true, Touchable.enabled,"start",assets);

		startImage.setUserObject(WidgetFactory.addWrappedLabel(mainGroup, "START", CallBreakGame.workshopLarge,
				Color.WHITE, startImage.getX() + startImage.getWidth()*0.43f, startImage.getY() + startImage.getHeight()*0.8f, 36,
				startImage.isVisible(), Touchable.disabled, false, 2));

		
		// sound button 
		final Actor soundImage = WidgetFactory.addNamedImage(mainGroup, CallBreakGame.assetRoot + "button.png",
				252, 512, 216, 100.8f, 1f, true, Touchable.enabled, ((CallBreakGame.soundOn)? "soff":"son"),assets);

		// The sound button's name records its state: soff while CallBreakGame.soundOn is true and
		// son otherwise; the listener swaps the name on each tap.
		soundImage.setUserObject(WidgetFactory.addWrappedLabel(mainGroup, "Sound".toUpperCase(), CallBreakGame.workshopMedium,
				Color.WHITE, soundImage.getX() + soundImage.getWidth()*0.42f, soundImage.getY() + soundImage.getHeight()*0.8f, 36,
				soundImage.isVisible(), Touchable.disabled, false, 2));
		
		// When soundOn is already true, the button and its label start dark gray, which is the
		// same look the listener sets after a son tap.
		if(CallBreakGame.soundOn){
			soundImage.setColor(Color.DARK_GRAY);
			((Label)((Container)soundImage.getUserObject()).getActor()).setColor(Color.DARK_GRAY);
		}

				
		
		
		// The Exit and Setting buttons sit 217.6 and 435.2 below the sound button, at y 294.4 and
		// 76.8.
		final Actor exitImage = WidgetFactory.addNamedImage(mainGroup, CallBreakGame.assetRoot + "button.png",
				252, 512-217.6f, 216, 100.8f, 1f, true, Touchable.enabled, "exit",assets);
		
		exitImage.setUserObject(WidgetFactory.addWrappedLabel(mainGroup, "Exit".toUpperCase(), CallBreakGame.workshopMedium,
				Color.WHITE, exitImage.getX() + exitImage.getWidth()*0.42f, exitImage.getY() + exitImage.getHeight()*0.81f, 36,
				exitImage.isVisible(), Touchable.disabled, false, 2));

		final Actor settingImage = WidgetFactory.addNamedImage(mainGroup, CallBreakGame.assetRoot + "button.png",
				252, 512-2*217.6f, 216, 100.8f, 1f, true, Touchable.enabled, "setting",assets);

		settingImage.setUserObject(WidgetFactory.addWrappedLabel(mainGroup, "Setting".toUpperCase(), CallBreakGame.workshopMedium,
				Color.WHITE, settingImage.getX() + settingImage.getWidth()*0.42f, settingImage.getY() + settingImage.getHeight()*0.81f, 36,
				settingImage.isVisible(), Touchable.disabled, false, 2));

		
		// The screen comes before the stage in the multiplexer, so keyDown sees back and escape
		// first.
		Gdx.input.setInputProcessor(new InputMultiplexer(this,stage));

		// Keeps the Android back key from leaving the app so that keyDown can handle it.
		Gdx.input.setCatchBackKey(true);

		mainGroup.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true claims the touch so the matching touchUp reaches this listener.
				return true ;
			}

			@Override
			public void	touchUp(InputEvent event,  float x,  float y,  int pointer,  int button){
				if(pointer != 0){
					return ;
				}

				// Hit-tests within mainGroup; only named actors are buttons, since the labels and
				// animated images have no name.
				final Actor hit = mainGroup.hit(x, y, true) ;
				if(hit!=null && hit.getName()!=null){

					// Input is locked and the menu disabled before the pulse, which holds off
					// further taps and the back key until the action below decides whether to
					// release them.
					inputLocked = true ;
					
					mainGroup.setTouchable(Touchable.disabled);

					if(CallBreakGame.soundOn==false) CallBreakGame.touchSound.play();

					Container container = ( Container) hit.getUserObject() ;

					if(container!=null){
						container.addAction(Actions.sequence(Actions.scaleTo(0.982f, 0.982f, 0.1f),
								Actions.scaleTo(1f, 1f, 0.1f)));
					}


					// The 0.982 pulse takes 0.2 s, and the branch on the name runs only when it
					// ends.
					hit.addAction(Actions.sequence(Actions.scaleTo(0.982f, 0.982f, 0.1f),
							Actions.scaleTo(1f, 1f, 0.1f),Actions.run(new Runnable() {

								@Override
								public void run() {

									// start resets the round counter, refreshes ads and fades both
									// stages out over 0.25 s; the screen switch happens when the
									// menu stage's fade-out ends, and its fade-in follows.
									if("start".equalsIgnoreCase(hit.getName())){
										
										CallBreakGame.roundIndex = 0;
										final AdController host = CallBreakGame.instance.host;
										if(host != null){
											host.updateAds(false,true);
										}

										CallBreakGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(0.25f),
												Actions.fadeIn(0.25f)));
										stage.addAction(Actions.sequence(Actions.fadeOut(0.25f),
												Actions.run(new Runnable() {

													@Override
													public void run() {
														CallBreakGame.instance.setScreen(new GameScreen(stage,assets));
													}
												}),Actions.fadeIn(0.25f)));
									}
									else{
										if("rate".equals(hit.getName())){
											final AdController host = CallBreakGame.instance.host;
											if(host != null && host.getRateUrl() != null){
												Gdx.net.openURI(CallBreakGame.instance.host.getRateUrl()) ;
											}
										}
										else if("son".equalsIgnoreCase(hit.getName())){
											CallBreakGame.soundOn = true;
											hit.setName("soff");
											hit.setColor(Color.DARK_GRAY);
											((Label)((Container)hit.getUserObject()).getActor()).setColor(Color.DARK_GRAY);
										}
										else if("soff".equalsIgnoreCase(hit.getName())) {
											CallBreakGame.soundOn = false;
											hit.setName("son");
											hit.setColor(Color.WHITE);
											((Label)((Container)hit.getUserObject()).getActor()).setColor(Color.WHITE);
										}	
										else if("setting".equalsIgnoreCase(hit.getName())) {
											showSettings();
										}
										else if("exit".equalsIgnoreCase(hit.getName())) {
											showExitDialog(CallBreakGame.font2Large);
										}	

										// The dialogs release the lock when they close; any other
										// button releases it here.
										if(exitDialog==null && settingsDialog==null) inputLocked = false ;
									}


									// Re-enables menu touch after every action but the exit
									// dialog, whose overlay lets taps through; the settings
									// dialog's blocker takes the taps outside its panel.
									if(exitDialog==null) mainGroup.setTouchable(Touchable.enabled);
								}
							})));

				}
			}
		});

	}

	@Override
	public void resize(int width, int height) {
		// After the viewport update, the camera is recentred on (360, 640), the middle of the
		// 720x1280 layout that all positions here use.
		stage.getViewport().update(width, height) ;
		stage.getCamera().position.x = 360 ;
		stage.getCamera().position.y = 640 ;
		stage.getCamera().update() ;
	}

	/**
	 * Clears and detaches every group this screen added to either stage, including an open dialog;
	 * the fields keep their references.
	 */
	public void dispose() {
		if(mainGroup!=null) {
			mainGroup.clear();
			mainGroup.remove();
		}

		if(exitDialog!=null) {
			exitDialog.clear();
			exitDialog.remove();
		}

		if(settingsDialog!=null) {
			settingsDialog.clear();
			settingsDialog.remove();
		}

		if(backgroundGroup!=null){
			backgroundGroup.clear();
			backgroundGroup.remove();
		}


	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// While paused, neither stage acts, so actions and animations freeze, but the last frame
		// is still drawn with the overlay stage under the menu stage.
		if(!paused){
			CallBreakGame.overlayStage.act() ;
			stage.act() ;
		}

		CallBreakGame.overlayStage.draw() ;
		stage.draw() ;


	}

	@Override
	public boolean keyDown(int keycode) {
		// BACK and ESCAPE are handled the same way.
		if(keycode == Keys.BACK || keycode == Keys.ESCAPE) {
		
			// When nothing is in progress, back locks input and opens the exit dialog.
			if(!inputLocked){
				inputLocked = true ;

				System.out.println(" back has been pressed ") ;
				if(exitDialog==null) showExitDialog(CallBreakGame.font2Large);
			}
			else{
				// When input is locked, back only closes the exit dialog, and only once it has no
				// running actions, so a press during a slide is ignored; if the lock comes from
				// settings or a menu action, back does nothing.
				if(exitDialog!=null && exitDialog.getActions().size==0){
					dimOverlay.setVisible(false);
					// Uses the same slide-out and teardown as the dialog's own buttons, with an
					// added null check on mainGroup.
					exitDialog.addAction(Actions.sequence(Actions.moveTo(-720*CallBreakGame.timeScale, 0, 0.51f,Interpolation.swing),
							Actions.run(new Runnable() {

								@Override
								public void run() {
									if(exitDialog!=null) {
										exitDialog.clear();
										exitDialog.remove();
										exitDialog = null ;
									}
									
									
									inputLocked = false ;
									
									if(mainGroup!=null) mainGroup.setTouchable(Touchable.enabled);
								}
							})));
				}
			}
			
		}
		// Always returns false, so the multiplexer still passes the key on to the stage.
		return false;
	}
}

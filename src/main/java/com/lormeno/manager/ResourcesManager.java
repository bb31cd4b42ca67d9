/*
 * Keeps one shared holder for the engine, activity, camera and vertex buffer manager, plus the
 * texture regions, fonts and music tracks that screens read straight from its public fields.
 * prepareManager must run before any loader, because the loaders read the activity's screen-width
 * folder name and its scale factor. loadSplashScreen loads the splash, loading and share images,
 * the initial atlas and all five music tracks, and starts the background music. loadMenuResources
 * and loadGameResources then load the menu atlases and fonts, or the game atlas. Buildable atlases
 * get all their regions first, are packed by a builder, and are loaded only after packing
 * succeeds.
 */
package com.lormeno.manager;

import com.lormeno.app.GameActivity;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

import android.graphics.Color;

/**
 * Eager singleton: the single instance is created when the class loads, and getInstance always
 * returns it, so every caller sees the same fields.
 */
public class ResourcesManager
{
	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private static final ResourcesManager INSTANCE = new ResourcesManager();

	/**
	 * These four stay null until prepareManager assigns them. The loaders also read activity, so
	 * calling one earlier throws a NullPointerException.
	 */
	public Engine engine;
	public GameActivity activity;
	public BoundCamera camera;
	public VertexBufferObjectManager vbom;
	
	// ---------------------------------------------
	// Efectos Sonido
	// ---------------------------------------------
		
	public Music music_bg;
	/**
	 * All music tracks are created in loadSplashScreen, not in the menu or game audio loaders.
	 */
	public Music music_win;
	public Music music_lose;
	public Music music_barajar;
	public Music music_carta;
	// ---------------------------------------------
	// TEXTURAS
	// ---------------------------------------------
	private BitmapTextureAtlas splashTextureAtlas;
	private BitmapTextureAtlas comparteFbTextureAtlas;
	private BitmapTextureAtlas loadTextureAtlas;
	public ITextureRegion splash_region, load_region,comparteFb_region;
	/**
	 * The two private menu atlases are kept so loadMenuTextures can reload them later without
	 * rebuilding the regions.
	 */
	private BuildableBitmapTextureAtlas menuTextureAtlas;
	public BuildableBitmapTextureAtlas inicialTextureAtlas;
	public BuildableBitmapTextureAtlas gameTextureAtlas;
	private BuildableBitmapTextureAtlas menuTextureAtlasB;

	public ITextureRegion facebook_login, facebook_logout,btn_comprar,btn_ayuda;
	/**
	 * Tiled regions split one image into equal cells: diseno_cartas has 11 columns in 1 row, and
	 * the volume and music buttons have 5 each.
	 */
	public ITiledTextureRegion diseno_cartas;
	public ITiledTextureRegion cards_region;
	public ITiledTextureRegion btn_volumen;
	public ITiledTextureRegion btn_musica;
	public ITextureRegion menu_background_region;
	public ITextureRegion btn_fondo_menu_azul;

	public ITextureRegion game_background_region;
	public ITextureRegion fondo_alertas,fond_papel;
	public ITextureRegion game_end_background_region;
	public ITextureRegion fondo_multiplayer;
	/**
	 * Assigned twice: loadSplashScreen sets it from fondo_papel.png, and loadGameGraphics later
	 * sets it from invitar.png, so after the game graphics load it points into the game atlas.
	 */
	public ITextureRegion fondo_papel;
	public ITextureRegion fondo_btn;
	public ITextureRegion fotoPerfilCuarenta;
	public ITextureRegion radio;
	
    // ---------------------------------------------
	// FUENTES
	// ---------------------------------------------
	
	public Font font_basica;
	public Font font_2;
	public Font font_3;
	public Font font_4;
	public Font font_5;
	public Font font_6;
	public Font font_7;
	public Font font_botones;
	public Font font_ganaste;
	public Font font_btnmultiplayer;
	public Font font_titumultiplayer;
	public Font font_cargando;
	public Font font_invita;
	 
	// ---------------------------------------------
	// CLASS LOGIC
	// ---------------------------------------------

	public void loadMenuResources()
	{
		// Graphics, then audio, then fonts. The menu audio step has no body, so only the atlases
		// and fonts are loaded here.
		loadMenuGraphics();
		loadMenuAudio();
		loadMenuFonts();
	}

	public void loadGameResources()
	{
		loadGameGraphics();
		loadGameFonts();
		loadGameAudio();
	}

	private void loadMenuGraphics()
	{
		 
		// The region factory's asset base path is static and shared, so each graphics loader sets
		// its own folder before creating regions; a region created after another loader runs would
		// be read from that loader's folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/"+activity.tipoAnchoPantalla+"/");
	    
		// Atlas size scales with the activity's multiplier and the int cast truncates. For
		// example, 1.5 gives 1680 by 1200, and 0.75 gives 840 by 600.
		menuTextureAtlasB = new BuildableBitmapTextureAtlas(activity.getTextureManager(), (int)(1120f*activity.multiplicador),(int)(800f*activity.multiplicador), TextureOptions.BILINEAR);

		
		// Regions are only queued on a buildable atlas here; they get positions when build packs
		// them.
		diseno_cartas = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlasB, activity, "diseno_cartas.png", 11, 1);
		btn_volumen = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlasB, activity, "volumen.png", 5, 1);
		btn_musica = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlasB, activity, "musica.png", 5, 1);
		radio = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlasB, activity, "radio.png");
		facebook_login = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlasB, activity, "face_login.png");
		facebook_logout = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlasB, activity, "face_logout.png");
		
		btn_comprar= BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlasB, activity, "shoping_card.png");
		btn_ayuda= BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlasB, activity, "info.png");
		
		try {
			// Packer arguments are border spacing 0, spacing 1 between sources and padding 1
			// around each source. If the images don't fit, build throws, the exception is only
			// logged, and load on the next line is skipped.
			menuTextureAtlasB.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			menuTextureAtlasB.load();			 
		} catch (TextureAtlasBuilderException e) {
			Debug.e(e);
		}

		// A second, larger menu atlas holds the full background and the menu item backing,
		// separate from the icon atlas above.
		menuTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), (int)(1604f*activity.multiplicador),(int)(1170f*activity.multiplicador), TextureOptions.BILINEAR);
		
		// The base path set at the top of this method still applies here, so these come from the
		// same menu folder.
		menu_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas,activity, "menu_background.png");
		btn_fondo_menu_azul = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "fondo_menu_item.png");
		
		try {
			menuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			menuTextureAtlas.load();			 
		} catch (TextureAtlasBuilderException e) {
			Debug.e(e);
		}
 
	}

	private void loadMenuAudio()
	{
		
	}

	private void loadMenuFonts()
	{
		// Font assets come from one fixed folder, unlike the graphics, which depend on the
		// screen-width folder.
		FontFactory.setAssetBasePath("font/");
		// Each font gets its own atlas, sized to its glyph height. A 20-pixel font fits in 256 by
		// 256, while the 100-pixel fonts get 512 or 1024. Both the atlas and the font size scale
		// by the same multiplier.
		final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), (int)(256f*activity.multiplicador), (int)(256f*activity.multiplicador), TextureOptions.BILINEAR);
		// Arguments after the file name are size, antialiasing, fill colour, stroke width and
		// stroke colour. Here the stroke width is 2.
		font_basica = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "basica.ttf", (int)(20f*activity.multiplicador), true, Color.WHITE, 2, 0);
		// Each font must be loaded before text can be drawn with it. Creating it alone does not
		// upload the texture.
		font_basica.load();
		
		final ITexture mainFontTexture2 = new BitmapTextureAtlas(activity.getTextureManager(),(int)(256f*activity.multiplicador), (int)(256f*activity.multiplicador), TextureOptions.BILINEAR);
		font_2 = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture2, activity.getAssets(), "school.ttf", (int)(30f*activity.multiplicador), true, Color.WHITE,0.2f, 0);
		font_2.load();		 
		
		final ITexture mainFontTexture3 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(1024f*activity.multiplicador), (int)(1024f*activity.multiplicador), TextureOptions.BILINEAR);
		font_3= FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture3, activity.getAssets(), "school.ttf", (int)(100f*activity.multiplicador), true, Color.WHITE,0.2f, 0);
		font_3.load();
		
		final ITexture mainFontTexture4 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(256f*activity.multiplicador), (int)(256f*activity.multiplicador), TextureOptions.BILINEAR);
		font_4 = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture4, activity.getAssets(), "school.ttf", (int)(14f*activity.multiplicador), true, Color.WHITE, 2f, 0);
		font_4.load();
		 
		final ITexture mainFontTexture5 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(512f*activity.multiplicador), (int)(512f*activity.multiplicador), TextureOptions.BILINEAR);
		font_5 = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture5, activity.getAssets(), "school.ttf",(int)(100f*activity.multiplicador), true, Color.WHITE, 2, 0);
		font_5.load();
		 
		final ITexture mainFontTexture6 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(1024f*activity.multiplicador), (int)(1024f*activity.multiplicador), TextureOptions.BILINEAR);
		// This is the only font that passes red as both the fill colour and the stroke colour.
		font_6 = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture6, activity.getAssets(), "cursiva.ttf",(int)(60f*activity.multiplicador), true, Color.RED, 1, Color.RED);
		font_6.load();

		final ITexture mainFontTexture7 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(512f*activity.multiplicador), (int)(512f*activity.multiplicador), TextureOptions.BILINEAR);
		font_7 = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture7, activity.getAssets(), "school.ttf",(int)(45f*activity.multiplicador), true, Color.BLACK, 1, 0);
		font_7.load();
		
		final ITexture mainFontTexture8 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(512f*activity.multiplicador), (int)(512f*activity.multiplicador), TextureOptions.BILINEAR);
		font_botones = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture8, activity.getAssets(), "basica.ttf",(int)(20f*activity.multiplicador), true,Color.WHITE, 1,0);
		font_botones.load();
		
		final ITexture mainFontTexture9 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(1024f*activity.multiplicador), (int)(1024f*activity.multiplicador), TextureOptions.BILINEAR);
		font_ganaste = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture9, activity.getAssets(), "basica.ttf",(int)(100f*activity.multiplicador), true,Color.WHITE, 1,0);
		font_ganaste.load();
		
		final ITexture mainFontTexture10 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(256f*activity.multiplicador), (int)(256f*activity.multiplicador), TextureOptions.BILINEAR);
		font_btnmultiplayer = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture10, activity.getAssets(), "school.ttf", (int)(20f*activity.multiplicador), true, Color.WHITE,0.2f, 0);
		font_btnmultiplayer.load();
		
		final ITexture mainFontTexture11 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(512f*activity.multiplicador), (int)(512f*activity.multiplicador), TextureOptions.BILINEAR);
		font_titumultiplayer= FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture11, activity.getAssets(), "school.ttf", (int)(50f*activity.multiplicador), true, Color.WHITE,0.2f, 0);
		font_titumultiplayer.load();	
		
		final ITexture mainFontTexture12 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(512f*activity.multiplicador), (int)(512f*activity.multiplicador), TextureOptions.BILINEAR);
		font_cargando= FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture12, activity.getAssets(), "cursiva.ttf", (int)(50f*activity.multiplicador), true, Color.WHITE,0.2f, 0);
		font_cargando.load();	
		
		// This atlas is 200 by 200 scaled, the smallest one here, for a 30-pixel font.
		final ITexture mainFontTexture13 = new BitmapTextureAtlas(activity.getTextureManager(), (int)(200f*activity.multiplicador), (int)(200f*activity.multiplicador), TextureOptions.BILINEAR);
		font_invita= FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture13, activity.getAssets(), "school.ttf", (int)(30f*activity.multiplicador), true, Color.WHITE,0.2f, 0);
		font_invita.load();	
	}

	private void loadGameGraphics()
	{
		// Game images come from a game subfolder of the same screen-width folder used for the
		// menu.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/"+activity.tipoAnchoPantalla+"/");
		// All game images share one atlas. With multiplier 1 it is 1830 by 1560, and everything
		// below must fit inside it together with the padding.
		gameTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), (int)(1830f*activity.multiplicador), (int)(1560f*activity.multiplicador), TextureOptions.BILINEAR);

		game_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "fondo_juego.png");
		// The card sheet is cut into 10 columns by 5 rows, giving 50 equally sized tiles.
		cards_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "cartas_cuarenta.png",10, 5);
		fondo_alertas = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "fondo_alertas.png");
		game_end_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "fondo_finjuego.png");
		// Overwrites the fondo_papel region set in loadSplashScreen with the invitar.png image in
		// this atlas.
		fondo_papel= BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "invitar.png");
		
	
		try {
			// Same packing settings as the menu atlases. On failure the error is logged and the
			// atlas is never loaded.
			gameTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			gameTextureAtlas.load();			 
		} catch (TextureAtlasBuilderException e) {
			Debug.e(e);
		}
	}

	private void loadGameFonts()
	{
		
	}

	private void loadGameAudio()
	{
		
	}

	public void unloadGameTextures()
	{
		
	}

	public void loadSplashScreen()
	{
		 
		// Splash assets sit directly in the screen-width folder under gfx, with no menu or game
		// subfolder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/"+activity.tipoAnchoPantalla+"/");
 		splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), (int)(800f*activity.multiplicador), (int)(800f*activity.multiplicador), TextureOptions.BILINEAR);
		// Plain atlases are not packed. Each image is placed at 0,0, so the atlas must be at least
		// as large as the image.
		splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "fondo_splash.png", 0, 0);
		splashTextureAtlas.load();
		 
 		// The loading-screen image gets its own plain atlas of the same 800 size.
 		loadTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), (int)(800f*activity.multiplicador), (int)(800f*activity.multiplicador), TextureOptions.BILINEAR);
		load_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadTextureAtlas, activity, "fondo_cargando.png", 0, 0);
		loadTextureAtlas.load();
		 
		// Sized at 206 by 76 to hold just the share image.
		comparteFbTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), (int)(206f*activity.multiplicador), (int)(76f*activity.multiplicador), TextureOptions.BILINEAR);
		comparteFb_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(comparteFbTextureAtlas, activity, "face_comparte.png", 0, 0);
		comparteFbTextureAtlas.load();
		
		// Public buildable atlas loaded at splash time, so the regions below can be used before
		// the menu or game resources are loaded.
		inicialTextureAtlas= new BuildableBitmapTextureAtlas(activity.getTextureManager(),(int)(800f*activity.multiplicador), (int)(800f*activity.multiplicador), TextureOptions.BILINEAR);
		fondo_multiplayer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(inicialTextureAtlas, activity,"letrero_multiplayer.png");
		fondo_btn = BitmapTextureAtlasTextureRegionFactory.createFromAsset(inicialTextureAtlas, activity,"fondo_carta.png");
		fondo_papel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(inicialTextureAtlas, activity,"fondo_papel.png");
		fotoPerfilCuarenta= BitmapTextureAtlasTextureRegionFactory.createFromAsset(inicialTextureAtlas, activity,"perfil_cuarenta.png");
		try {
			inicialTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			inicialTextureAtlas.load();			 
		} catch (TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		
 		// Music loads from a fixed folder that does not depend on screen width.
 		MusicFactory.setAssetBasePath("mfx/");
 	
 		try {    
  			
 			// Every track is created inside one try. If a file fails to load, the remaining tracks
 			// stay null and the volume setup below is skipped.
 			music_bg = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "musica_bg.mp3");				
 			// Only the background track loops. The effects play once each time they are triggered.
 			music_bg.setLooping(true);
  			
 			music_barajar = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "barajar.mp3");				
 			music_barajar.setLooping(false);
 			
 			
 			music_carta = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "carta.mp3"); 				
 			music_carta.setLooping(false);
 			
 			music_lose = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "lose_1.wav");				
 			music_lose.setLooping(false);
 			
 			music_win = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "win_1.wav");				
 			music_win.setLooping(false);
 			 
 		 
 			
 			
 			// Hands the activity a direct reference to the background track.
 			activity.bg_sound=music_bg;
			// The stored setting is read as text and parsed. A non-numeric value throws
			// NumberFormatException, which the catch below only logs, and it then happens before
			// play is called.
			int musica = Integer.parseInt(activity.consultaConfiguraciones("musica"));
			// Each step of the setting is a quarter of full volume: 4 gives 1.0, 2 gives 0.5 and 0
			// mutes.
			music_bg.setVolume(musica * 0.25f);
			// Music starts as soon as the splash resources load, before any menu or game screen
			// exists.
			music_bg.play();
				
			// One setting drives all the effect volumes. If parsing it fails, the background
			// track is already playing.
			int volumen = Integer.parseInt(activity.consultaConfiguraciones("volumen"));
			music_barajar.setVolume(volumen * 0.25f);
			music_carta.setVolume(volumen * 0.25f);
			music_lose.setVolume(volumen * 0.25f);
			music_win.setVolume(volumen * 0.25f);

 		} catch (Exception e) {
 			  Debug.e(e);
 		}
	}

	public void unloadSplashScreen()
	{	 
		// Only the splash atlas is released. The loading, share and initial atlases stay in
		// memory. Calling this before loadSplashScreen throws, because the atlas field is null.
		splashTextureAtlas.unload();
 
		// Clearing the region makes any later use fail visibly instead of drawing from an unloaded
		// texture.
		splash_region=null;
				 
	}
	
	public void unloadMenuTextures()
	{
		 
	}

	public void loadMenuTextures()
	{
		 
		// Reloads the atlases built in loadMenuGraphics. It depends on that method having run,
		// otherwise both fields are null.
		menuTextureAtlasB.load();
		menuTextureAtlas.load();
	}
 
	public static void prepareManager(Engine engine, GameActivity activity,BoundCamera camera, VertexBufferObjectManager vbom)
	{
		// Called once at startup with the objects every loader and scene needs. A later call
		// replaces them for all users of the singleton.
		getInstance().engine = engine;
		getInstance().activity = activity;
		getInstance().camera = camera;
		getInstance().vbom = vbom;
	}

	// ---------------------------------------------
	// GETTERS AND SETTERS
	// ---------------------------------------------

	public static ResourcesManager getInstance()
	{
		return INSTANCE;
	}
}

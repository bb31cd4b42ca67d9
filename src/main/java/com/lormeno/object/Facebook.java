/*
 * Wraps the Facebook SDK calls the game makes: logging out, showing request and feed dialogs,
 * posting an Open Graph action, and fetching friends' names and profile pictures that it turns
 * into AndEngine textures for the menu and game scenes. Dialogs are built and shown on the UI
 * thread through runOnUiThread. FQL queries and room scans are queued on the shared single-thread
 * CONSULTAS executor and send their requests synchronously with executeAndWait. Each picture is
 * downloaded and wrapped in a BitmapTextureAtlasSource, then placed at 0,0 in an atlas two pixels
 * larger on each axis, loaded, and handed to a scene as a TextureRegion. The two multiplayer scans
 * share the cantidad field as the slot index for the scene's lists.
 */
package com.lormeno.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.lormeno.R;
import com.lormeno.app.GameActivity;
import com.lormeno.multiplayer.MultiplayerGameScene;
import com.lormeno.scene.GameScene;
import com.lormeno.scene.MainMenuScene;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.debug.Debug;
import org.json.JSONArray;
import org.json.JSONObject;

public class Facebook implements Constantes {
	/* Las consultas a Facebook y las fotos van por la red: corren en este hilo, una tras otra, y no en el de la interfaz */
	public static final ExecutorService CONSULTAS = Executors.newSingleThreadExecutor();
	
	/**
	 * Gives access to resources, toasts, stored settings and the texture manager; it is set once
	 * in the constructor.
	 */
	private GameActivity activity;
	
	public Facebook(GameActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Does nothing when there is no active session.
	 */
	public void facebookLogout()
	{
		Session session = Session.getActiveSession();
	    if (session != null) {
	    	// Clears the stored token as well as closing the session, so the next login has to ask
	    	// again.
	    	session.closeAndClearTokenInformation();
	    	// The toast is built before the player setting is reset, so it shows the
	    	// sms_hastapronto text followed by the old player name.
	    	activity.gameToast( activity.getResources().getString(R.string.sms_hastapronto) +
					activity.consultaConfiguraciones("player") );
	    	activity.actualizaConfiguraciones("player", "Jugador");
	    }
	}
	
	/**
	 * WebDialog is an Android Dialog, so it is built and shown inside runOnUiThread and never on
	 * the calling thread.
	 */
	public void facebookRequestDialog()
	{
		activity.runOnUiThread(new Runnable() {
	         @Override
	         public void run() {
	        	 Bundle params = new Bundle();
	        	 params.putString("message", activity.getResources().getString(R.string.fb_mensajeamigo));
	        	 
	        	 WebDialog requestsDialog = (
        	        new WebDialog.RequestsDialogBuilder(activity,
        	            Session.getActiveSession(),
        	            params))
        	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

        	                @Override
        	                public void onComplete(Bundle values,
        	                    FacebookException error) {        	                	
        	                    // A cancel-type error gets the fb_cancela toast, and any other
        	                    // error gets fb_conexion.
        	                    if (error != null) {
        	                        if (error instanceof FacebookOperationCanceledException) {
        	                        	activity.gameToast( activity.getResources().getString(R.string.fb_cancela) );
        	                        } else {
        	                        	activity.gameToast( activity.getResources().getString(R.string.fb_conexion) );
        	                        }
        	                    } else {
        	                        // With no error, a missing "request" id is treated the same as
        	                        // a cancel.
        	                        final String requestId = values.getString("request");
        	                        
        	                        if (requestId != null) {
        	                        	activity.gameToast( activity.getResources().getString(R.string.fb_enviado) );
        	                        } else {
        	                        	activity.gameToast( activity.getResources().getString(R.string.fb_cancela) );
        	                        }
        	                    }   
        	                }

        	            })
        	            .build();
	        	    requestsDialog.show();
	         }
		});
	}
	
	/**
	 * Delegates login to the activity and switches the menu to its logout button as soon as
	 * fbLogin returns.
	 */
	public void facebookLogin(MainMenuScene escena) {
		activity.fbLogin(escena);
		escena.muestraFacebookLogout();
	}
	
	/**
	 * Only shows the menu's login button; the method makes no Facebook call.
	 */
	public void verificaCuentaFacebook(MainMenuScene escena) {
		
		escena.muestraFacebookLogin();
		
	}
	
	public void consultaDatosRoom(final String id, final Text texto, final MainMenuScene escena) {
		// Queued on CONSULTAS. It looks up the first name of user id through FQL, downloads a
		// 50x50 profile picture and registers it as a texture. It then adds the picture to the
		// scene list next to texto and sets texto to the name. Nothing changes when the response
		// has no data, and an exception before the photo is added is only printed.
		CONSULTAS.execute(new Runnable() {
	         @Override
	         public void run() {
	        	 String fqlQuery = "SELECT first_name FROM user WHERE uid=" + id;
	        	 Bundle params = new Bundle();
	        	 params.putString("q", fqlQuery);
	         
	        	 Session session = Session.getActiveSession();
	        	 Request request = new Request(session,
	                "/fql",                         
	                params,                         
	                HttpMethod.GET,                 
	                new Request.Callback(){         
	                    public void onCompleted(Response response) {
	                    	GraphObject go = response.getGraphObject();
	                		// Both the graph object and its data property must be present, or the
	                		// callback does nothing.
	                		if ( go != null && go.getProperty("data") != null) {
	                			try {
									JSONArray jArray = new JSONArray(go.getProperty("data").toString());
									// Only the first row is read; an empty data array throws here
									// and is caught below.
									JSONObject objeto = jArray.getJSONObject(0);
									
									String nombre_fb = objeto.getString("first_name");
									
									//Foto de perfil
		    						String imageURL = "https://graph.facebook.com/" + id + "/picture?width=50&height=50 ";
		    						// The picture is fetched on this worker thread, inside the
		    						// request callback.
		    						Bitmap profPict = BitmapFactory.decodeStream((InputStream)new URL(imageURL).getContent());
		    						BitmapTextureAtlasSource bitmapTextureAtlasSource = new BitmapTextureAtlasSource(profPict);
		    						
		    						// The atlas is two pixels wider and taller than the picture at
		    						// 0,0, so a 50x50 bitmap gets a 52x52 atlas.
		    						BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(),  profPict.getWidth() + 2, profPict.getHeight() + 2);
		    						bitmapTextureAtlas.addTextureAtlasSource(bitmapTextureAtlasSource, 0, 0);
		    						bitmapTextureAtlas.load();
		    						
		    						// The region is cut at 0,0 with the source's own size, so it
		    						// covers exactly the picture.
		    						TextureRegion foto_perfil_amigo_fb = TextureRegionFactory.createFromSource(bitmapTextureAtlas, bitmapTextureAtlasSource, 0, 0);
		    						escena.agregaFotoEnLista(texto, foto_perfil_amigo_fb);
		    						texto.setText(nombre_fb);
								} catch (Exception e) {
									e.printStackTrace();
								}
	                        }
	                    }                  
	        	 });
	        	 // Blocks this worker thread until the response is back, which keeps CONSULTAS
	        	 // tasks running one at a time.
	        	 request.executeAndWait();
	         }
		});
	}
	
	/**
	 * Shows a feed dialog posting frace from the stored online_id to id, with the app name,
	 * description, a link and a picture. It must run on the UI thread, which publicarEnMuro
	 * arranges.
	 */
	private void publicacionEnMuro(final GameActivity actividad, final String frace, final String id) {
		Bundle params = new Bundle();
		
		params.putString("from", actividad.consultaConfiguraciones("online_id"));
		params.putString("to", id);
		params.putString("name", frace);
		params.putString("caption", activity.getResources().getString(R.string.app_name));
		params.putString("description", activity.getResources().getString(R.string.app_descripcion));
		params.putString("link", "https://www.facebook.com/appcenter/ddroidcuarenta");
		params.putString("picture", "http://game-host.example/ddroid_cuarenta/logo_final.png");

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(actividad,
	            Session.getActiveSession(),
	            params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                // With no error, a missing post_id is reported as a cancel, like an explicit
	                // cancel error.
	                if (error == null) {
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                    	actividad.gameToast( activity.getResources().getString(R.string.fb_enviado) );
	                    } else {
	                    	actividad.gameToast( activity.getResources().getString(R.string.fb_cancela) );
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    actividad.gameToast( activity.getResources().getString(R.string.fb_cancela) );
	                } else {
	                	actividad.gameToast( activity.getResources().getString(R.string.fb_conexion) );
	                }
	            }

	        })
	        .build();
	    feedDialog.show();
	}
	
	/**
	 * Public entry point that moves to the UI thread before building the feed dialog, so it may be
	 * called from any thread.
	 */
	public void publicarEnMuro(final GameActivity actividad, final String resultado, final String id)
	{
		//PUBLICAR EN EL MURO DE LA PERSONA
		actividad.runOnUiThread( new Runnable() { public void run() {
        			publicacionEnMuro(actividad, resultado, id);
        	}
		});
	}
	
	/**
	 * Posts the Open Graph action path me/ddroidcuarenta:<accion>, so an accion of "play" gives
	 * me/ddroidcuarenta:play. Strings come from the activity field while the toasts go to
	 * actividad.
	 */
	public void postOpenGraph(String accion, final GameActivity actividad) 
	{
		Bundle params = new Bundle();

		params.putString("caption", activity.getResources().getString(R.string.app_name));
		params.putString("description", activity.getResources().getString(R.string.app_descripcion));
		params.putString("link", "https://www.facebook.com/appcenter/ddroidcuarenta");
		params.putString("picture", "http://game-host.example/ddroid_cuarenta/logo_final.png");

		String method = "me/ddroidcuarenta:" + accion;
		Request request = new Request(Session.getActiveSession(), method, params, HttpMethod.POST,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						// Only the presence of an error decides the toast: fb_enviado when there
						// is none, fb_conexion otherwise.
						if (response.getError() == null) {
							actividad.gameToast(activity.getResources().getString(R.string.fb_enviado));
                    	} else {
                    		// HUBO ALGUN ERROR EN AL PUBLICAR
                    		actividad.gameToast(activity.getResources().getString(R.string.fb_conexion));
                    	}
					}

				});
		// Runs synchronously on the calling thread, so Android requires the caller to be off the
		// main thread for this network call.
		request.executeAndWait();
	}
	
	public void validaLoginFacebook(GameActivity actividad, MainMenuScene escena) {
		actividad.fbCheck(escena);
	}
	
	/**
	 * Queued on CONSULTAS. It asks FQL for one random friend, downloads that friend's small
	 * profile picture, and passes the name and texture to escena.eligeJugador. With no graph
	 * object, no data, or an exception while parsing or downloading, it calls eligeJugador with
	 * "Máquina" and a null texture instead. The activity parameter shadows the field, so its
	 * texture manager is the one used.
	 */
	public void consultaAmigosQueJuegan(final GameScene escena, final GameActivity activity) {
		CONSULTAS.execute(new Runnable() {
	       	@Override
	       	public void run() {
	       
	       		Bundle params = new Bundle();
	       
	       		//Query que devuelve un amigo al azar
	            params.putString("q","SELECT uid, first_name, is_app_user FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) order by rand() LIMIT 1");
	       
	            Session session = Session.getActiveSession();
	       
	            Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback(){
	             
	            	public void onCompleted(Response response) {
	            		GraphObject go = response.getGraphObject();
	               		if ( go != null) {
	               			if (go.getProperty("data") != null) {
	               				try {
									JSONArray jArray = new JSONArray(go.getProperty("data").toString());
									// An empty result throws at index 0 and falls through to the
									// "Máquina" fallback.
									JSONObject objeto = jArray.getJSONObject(0);
									
									String id = objeto.getString("uid");
									String name = objeto.getString("first_name");
									
									//Foto de perfil
	    							String imageURL = "https://graph.facebook.com/" + id + "/picture?type=small";
	    							Bitmap profPict = BitmapFactory.decodeStream((InputStream)new URL(imageURL).getContent());
	    							BitmapTextureAtlasSource bitmapTextureAtlasSource = new BitmapTextureAtlasSource(profPict);
	    							
	    							// Same layout as the other downloads: an atlas two pixels
	    							// larger than the bitmap, with the picture at 0,0.
	    							BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(),  profPict.getWidth() + 2, profPict.getHeight() + 2);
	    							bitmapTextureAtlas.addTextureAtlasSource(bitmapTextureAtlasSource, 0, 0);
	    							bitmapTextureAtlas.load();
	    							
	    							TextureRegion foto_perfil_amigo_fb = TextureRegionFactory.createFromSource(bitmapTextureAtlas, bitmapTextureAtlasSource, 0, 0);
	    							escena.eligeJugador(name, foto_perfil_amigo_fb);
	    							
	                			} catch (Exception e) {
									e.printStackTrace();
									escena.eligeJugador("Máquina", null);
								}
	                		} else {
								escena.eligeJugador("Máquina", null);
							}
	            		} else {
							escena.eligeJugador("Máquina", null);
						}
	            	}
	           	});
	       		request.executeAndWait();
			}
		});
	}
	
	/**
	 * Downloads a 100x100 profile picture on the calling thread, giving a 102x102 atlas. Its
	 * texture goes to the multiplayer scene. On a bad URL or an I/O error it only prints the
	 * trace, and the scene is not called.
	 */
	public void consultaFotoAmigo(MultiplayerGameScene escena, String id) {
		//Foto de perfil
		String imageURL = "https://graph.facebook.com/" + id + "/picture?width=100&height=100";
		
		Bitmap profPict;
		try {
			profPict = BitmapFactory.decodeStream((InputStream)new URL(imageURL).getContent());
			BitmapTextureAtlasSource bitmapTextureAtlasSource = new BitmapTextureAtlasSource(profPict);
			
			BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(),  profPict.getWidth() + 2, profPict.getHeight() + 2);
			bitmapTextureAtlas.addTextureAtlasSource(bitmapTextureAtlasSource, 0, 0);
			bitmapTextureAtlas.load();
			
			TextureRegion foto_perfil_amigo_fb = TextureRegionFactory.createFromSource(bitmapTextureAtlas, bitmapTextureAtlasSource, 0, 0);
			escena.eligeJugador(foto_perfil_amigo_fb);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Consulta los Room-Data que contengan el ID DE LAS PERSONAS que están conectadas hasta 5
	public void consultaAmigosMultiplayer(final RoomData[] roomDataList, final String id_usuariofb, final MainMenuScene escena) {
		
		// Queued on CONSULTAS. It resets the shared cantidad to 0 and walks the rooms from index
		// 0, filling friend slots 0 to 4.
		CONSULTAS.execute(new Runnable() {
	       	@Override
	       	public void run() {
	       
	        	cantidad = 0;
	        	for (int i = 0; i < roomDataList.length; i++) { // Buscar si en el room hay amigos
					// After five users are added, the loop still runs to the end but adds nothing
					// more.
					if (cantidad < 5) { // Maximo 5 amigos jugando
						RoomData rom_data = roomDataList[i];
						Debug.i("room:", rom_data.getName());
			    		
			    		//Separa el nombre del room con "-"
			    		String[] datos = rom_data.getName().split("-");
			    		// Names with fewer than three parts are skipped without using a slot.
			    		if (datos.length < 3) {continue;}
			    		String id = datos[1];
			    		
			    		TextureRegion foto_perfil_amigo_fb = null;
			    		try {
			    			
						    //Foto de perfil
				    		String imageURL = "https://graph.facebook.com/" + id + "/picture?type=small";
				    		
				    		Bitmap profPict;
							// Only the exact text "true" loads a photo; any other value adds the
							// user with a null texture.
							if (datos[2].compareTo("true") == 0) {
								profPict = BitmapFactory.decodeStream((InputStream)new URL(imageURL).getContent());
							    BitmapTextureAtlasSource bitmapTextureAtlasSource = new BitmapTextureAtlasSource(profPict);
							     
							    BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(),  profPict.getWidth() + 2, profPict.getHeight() + 2);
							    bitmapTextureAtlas.addTextureAtlasSource(bitmapTextureAtlasSource, 0, 0);
							    bitmapTextureAtlas.load();
							    
							    foto_perfil_amigo_fb = TextureRegionFactory.createFromSource(bitmapTextureAtlas, bitmapTextureAtlasSource, 0, 0);
							}
							// The room's own id is passed along so the scene can link the slot to
							// that room.
							escena.agregaUsuarioALista(cantidad, rom_data.getId(), datos[0], foto_perfil_amigo_fb);
							// cantidad advances only after the user is added, so a failed download
							// leaves the slot free for the next room.
							cantidad++; // Aumenta la cantidad de amigos
			    		} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Slot counter shared by both multiplayer scans; each scan resets it before use, to 0 for
	 * friends and to 5 for the public list.
	 */
	int cantidad = 0;
	// Consulta los Room-Data que contengan el ID DE LAS PERSONAS QUE NO SON AMIGOS,
	// de otra manera es PUBLICO
	public void consultaPublicoMultiplayer(final RoomData[] roomDataList, final String id_usuariofb,
			final MainMenuScene escena) {
		
		CONSULTAS.execute(new Runnable() {
	       	@Override
	       	public void run() {
	       
	        	// Public slots are numbered 5 to 9.
	        	cantidad = 5;
	        	
	        	// Only lists of five or more rooms are scanned, starting at room index 5. With
	        	// exactly 5 rooms the loop runs zero times; with 7 rooms, indexes 5 and 6 are read
	        	// and fill at most slots 5 and 6.
	        	if (roomDataList.length >= 5) {// Significa que los cinco amigos están jugando a la vez
		        	for (int i = 5; i < roomDataList.length; i++) {//Si los 5 amigos están jugando se busca el PUBLICO
						if (cantidad < 10) {
							RoomData rom_data = roomDataList[i];
							Debug.i("room:", rom_data.getName());
				    		
				    		//Separa el nombre del room con "-"
				    		String[] datos = rom_data.getName().split("-");
				    		if (datos.length < 3) {continue;}
				    		String id = datos[1];
				    	
				    		TextureRegion foto_perfil_amigo_fb = null;
				    		try {
								
							    //Foto de perfil
					    		String imageURL = "https://graph.facebook.com/" + id + "/picture?type=small";
					    		Bitmap profPict;
								// As in the friend scan, only "true" downloads a photo; other
								// values add the user with a null texture.
								if (datos[2].compareTo("true") == 0) {
									profPict = BitmapFactory.decodeStream((InputStream)new URL(imageURL).getContent());
								    BitmapTextureAtlasSource bitmapTextureAtlasSource = new BitmapTextureAtlasSource(profPict);
								     
								    BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(),  profPict.getWidth() + 2, profPict.getHeight() + 2);
								    bitmapTextureAtlas.addTextureAtlasSource(bitmapTextureAtlasSource, 0, 0);
								    bitmapTextureAtlas.load();
								    
								    foto_perfil_amigo_fb = TextureRegionFactory.createFromSource(bitmapTextureAtlas, bitmapTextureAtlasSource, 0, 0);
								}
								escena.agregaUsuarioAListaPublica(cantidad, rom_data.getId(), datos[0], foto_perfil_amigo_fb);
								// Advances only after a successful add, so rooms that fail do not
								// use up public slots.
								cantidad++; // Aumenta la cantidad de personas que juegan en el room
				    		} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
	        	}
			}
		});
	}	
}

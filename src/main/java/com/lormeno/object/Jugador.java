package com.lormeno.object;

import com.lormeno.R;
import com.lormeno.scene.GameScene;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * Each type value also serves as the card state of that player's hand: existeTipoCarta and
 * subArregloTipoCarta are called with tipo_de_jugador.
 */
public class Jugador {
	public static final int TIPO_JUGADOR = 1;
	public static final int TIPO_MAQUINA = 2;
	public static final int TIPO_OPONENTE = 3;
	
	public int tipo_de_jugador;
	public int numero_de_jugador;
	public String nombre;	
	public int puntos = 0;
	public int carton = 0;
	public GameScene escena;
	
	/**
	 * Both texts stay null until iniciaCartonText and iniciaScoreText run, and addToScore and
	 * cuentaCarton need them first.
	 */
	public Text puntos_carton;
	public Text puntos_score;
	
	/* Caidas seguidas del jugador */
	private int cantidad_caidas;
	
	public Jugador(int tipo_jugador, int nro_jugador, String nombre, GameScene escena_juego){
		tipo_de_jugador = tipo_jugador;
		
		this.nombre = nombre;
		
		escena = escena_juego;
		
		this.numero_de_jugador = nro_jugador;
		
		this.cantidad_caidas = 0;
	}
	
	/* Inicio los textos */
	public void iniciaScoreText(float x, float y){
		puntos_score = new Text(x, y,
				escena.resourcesManager.font_6, "  ",
				new TextOptions(HorizontalAlign.LEFT),
				escena.vbom);
	}
	
	public void iniciaCartonText(float x, float y){
		puntos_carton = new Text(x, y,
				escena.resourcesManager.font_3, "  ",
				new TextOptions(HorizontalAlign.CENTER),
				escena.vbom);
	}
	
	/**
	 * The score is clamped to 0..40, so the game ends exactly at 40. Any later call made while at
	 * 40, even with 0, calls finalizaJuego again, which ignores it once the game has ended.
	 */
	public void addToScore(int puntos_a_cantar){
		puntos = puntos + puntos_a_cantar;

		if(puntos > 40) puntos = 40;
		if(puntos < 0) puntos = 0;
		
		puntos_score.setText(puntos+"");
		
		/* 40 puntos y termina la partida */
		if(puntos >= 40){
			escena.finalizaJuego(tipo_de_jugador, escena.activity.getResources().getString(R.string.sms_enpuntos));
		}
	}
	
	/**
	 * From 20 cards on, the count is shown as cartas-20+6 at full scale: 20 shows 6, 24 shows 10.
	 * Below 20 the raw count is shown at half scale.
	 */
	public void cuentaCarton(int cartas){
		if(cartas>19){
			puntos_carton.setScale(1);
			puntos_carton.setText((cartas-20+6)+"");
		} else {
			puntos_carton.setScale(0.5f);
			puntos_carton.setText(cartas+"");
		}
	}
	
	public void addToCarton(int cartas){
		carton = carton + cartas;
	}
	
	/**
	 * Only TIPO_JUGADOR plays the card. It moves from the HUD to the scene in state 12 before the
	 * play is resolved. Any other type only tints the card red.
	 */
	public void jugarPJ(final Carta carta){
		
		if(tipo_de_jugador==Jugador.TIPO_JUGADOR){
			escena.gameHUD.detachChild(carta);
			escena.attachChild(carta);
			escena.gameHUD.unregisterTouchArea(carta);
			escena.registerTouchArea(carta);
			carta.estadoCarta= 12;
			carta.setAlpha(1);
			realizaJugada(carta, this, false);	
		} else {
			carta.setColor(Color.RED);
		}
	}
	
	/**
	 * Only runs for TIPO_MAQUINA while it still holds cards. Strategies are tried in order by
	 * difficulty, and each runs only while no card has been picked yet.
	 */
	public void jugarOponente(){
		/* Existe carta */
		if(escena.existeTipoCarta(tipo_de_jugador) && tipo_de_jugador==Jugador.TIPO_MAQUINA){
			Carta carta = null;
			
			/* Si la ultima carta jugada sigue en mesa, se busca una carta que la lleve */
			if(escena.ultimaCartaJugada != null && (escena.dificultad=='M' || escena.dificultad=='A')){
				if(escena.ultimaCartaJugada.estadoCarta == 5){
					carta = escena.consultaCartaParaLlevar(tipo_de_jugador, escena.ultimaCartaJugada);
				}
			}			
			
			/* Se prioriza una carta que pueda sumarse con cartas de la mesa */
			if(carta == null && escena.dificultad=='A'){
				final ArrayList<Carta> mi_mano = escena.subArregloTipoCarta(tipo_de_jugador);
				for(int i=0;i<mi_mano.size();i++){
					final Carta carta_jugador = mi_mano.get(i);
					// Only cards below column 7 can be summed, the same rule realizaJugada
					// applies.
					if(carta_jugador.columna < 7){
						final Carta[] rellena_cuarenta = escena.consultaCartaParaSumar(5,carta_jugador);
						if(rellena_cuarenta[0]!=null){
							carta = carta_jugador;
							// Setting i past the end stops the loop at the first card that fits.
							i = mi_mano.size()+1;
						}
					}
				}
			}
			
			/* Se busca una carta que lleve alguna de la mesa */
			if(carta == null && (escena.dificultad=='M' || escena.dificultad=='A')){
				final ArrayList<Carta> mi_mano = escena.subArregloTipoCarta(tipo_de_jugador);
				for(int i=0;i<mi_mano.size();i++){
					final Carta carta_jugador = mi_mano.get(i);
					if(escena.consultaCartaParaLlevar(5, carta_jugador)!=null){
						carta = carta_jugador;
						i = mi_mano.size()+1;
					}
				}
			}
			
			/* Se busca carta para llevar desde los cartones */
			if(carta == null && escena.dificultad=='A'){
				carta = escena.consultaCartaParaLlevarDesdeCartones(tipo_de_jugador);
			}
			
			if(carta == null && escena.dificultad=='V'){	
				carta = escena.consultaCartaParaLlevarNegativo(1, tipo_de_jugador);
			}
			
			/* Si no hay ninguna, se juega una al azar */
			if(carta == null){
				carta = escena.consultaCartaPorTipoRandom(tipo_de_jugador);
			}
			
			/* Se juega la carta en una posicion libre de la mesa */
			escena.alzarCarta();
			escena.gameHUD.detachChild(carta);
			escena.sinTouch();
			escena.attachChild(carta);
			escena.registerTouchArea(carta);
			carta.estadoCarta= 12;
			// The tile index assumes 10 columns per row of the sheet.
			carta.setCurrentTileIndex(carta.columna+carta.fila*10);
			final Posicion pos = escena.getPosicionLibre();
			
			escena.moverYJugar(carta.getX(), carta.getY(), pos.x, pos.y,this, carta, false);
		}
	}
	
	/**
	 * TipoMesa becomes 11 only for TIPO_JUGADOR when a state 11 card exists. After the play those
	 * cards are turned into table cards.
	 */
	public void realizaJugada(Carta carta, final Jugador jugador, final boolean vuelveajugar) {
		/* Si el jugador tiene cartas de tipo 11 en mesa, se juega contra ellas */
		int TipoMesa = 5;
		final ArrayList<Carta> paraCarton = new ArrayList<Carta>();
		
		int tipoJugada = 0;
		
		boolean puedeLlevarSiguientes = false;
		boolean realizoJugada = false;
		
		if(tipo_de_jugador == Jugador.TIPO_JUGADOR){
			Carta tipoJuego = escena.consultaCartaPorTipoOrdenado(11);
			if(tipoJuego != null) TipoMesa = 11;
		}
		
		/* En mesa hay al menos una ficha */
		if(escena.existeTipoCarta(TipoMesa)){
			/* llevo carta */
			Carta carta_llevada = escena.consultaCartaParaLlevar(TipoMesa, carta);
			boolean caida = false;
			
			if(carta_llevada != null){
				if(carta_llevada.columna != carta.columna){
					caida = true;
				}
			}
			
			/* Las cartas menores a 7 pueden sumarse con dos de la mesa */
			if(carta.columna < 7 && caida==false){
				if(escena.existeTipoCarta(TipoMesa)){
					final Carta[] carta_rellenada = escena.consultaCartaParaSumar(TipoMesa, carta);
					if(carta_rellenada[0]!=null){
						//realizo jugada
						escena.unregisterTouchArea(carta_rellenada[0]);
						escena.unregisterTouchArea(carta_rellenada[1]);
						escena.unregisterTouchArea(carta);
						
						puedeLlevarSiguientes = true;
						paraCarton.add(carta_rellenada[0]);											
						paraCarton.add(carta_rellenada[1]);
						jugador.addToCarton(3);
						paraCarton.add(carta); 
						
						// Clearing carta_llevada keeps the single carry below from also running.
						carta_llevada=null;
						this.cantidad_caidas = 0;
						
						realizoJugada = true;
					}
				}
			}
			
			if(carta_llevada != null){
				/* Caida sobre la ultima carta jugada */
				if(carta_llevada.equals(escena.ultimaCartaJugada)) {
					tipoJugada = 3;
					
					if(escena.carta_ronda != null){
						if(escena.caida_ronda_10 && carta_llevada.estadoCarta!=escena.carta_ronda.estadoCarta && carta_llevada.columna == escena.carta_ronda.columna){
							tipoJugada = 5;
						}
					}
					
					if(escena.cuatro_cuarenta) this.cantidad_caidas = this.cantidad_caidas + 1;
					
				} else {
					this.cantidad_caidas = 0;
				}
							
				paraCarton.add(carta_llevada);											
				paraCarton.add(carta);
				escena.unregisterTouchArea(carta_llevada);
				escena.unregisterTouchArea(carta);
				puedeLlevarSiguientes = true;
				jugador.addToCarton(2);
				
				realizoJugada = true;
			}
			
			/* Si se llevo alguna carta, se llevan tambien las sucesivas, agregandose al carton 1 c/u */
			if(puedeLlevarSiguientes && escena.existeTipoCarta(TipoMesa)){		
				/* Regla Numero Consecutivo */
				final ArrayList<Carta> consecutivas = escena.consultaCartasSucesivas(TipoMesa, carta);
				if(!consecutivas.isEmpty()){					
					/* cargo con sus valores al carton */
					for (final Carta consecutiva : consecutivas){
						paraCarton.add(consecutiva);
						escena.unregisterTouchArea(consecutiva);
						jugador.addToCarton(1);
					}
				}
			}
			
			/* Las cartas de tipo 11 pasan a la mesa */
			if(TipoMesa == 11){
				for (final Carta cartaenmesa : escena.cartas) {
					if(cartaenmesa.estadoCarta==TipoMesa){
						cartaenmesa.cartaEnMesa();
					}
				}
			}
			
			/* Reseteo las caidas seguidas */
			if(realizoJugada == false){
				this.cantidad_caidas = 0;
			}
		}		
		
		// The played card counts as a table card until agregaCartaACarton gives it state 7 or 8.
		if(carta.estadoCarta==12) carta.estadoCarta=5;
		escena.ultimaCartaJugada = carta;
		
		// The vuelveajugar check comes first, so the repeat against the table happens at most
		// once. Whatever that repeat carries goes to the machine. If it carries nothing, the turn
		// ends as the player's.
		if(vuelveajugar == true && paraCarton.isEmpty() == true){
			/* Me la estas queriendo regalar? */
			finalizaTurno(escena.player,false);
		} else if(TipoMesa == 11 && paraCarton.isEmpty() == true){
			/* Se repite la jugada contra la mesa */
			realizaJugada(carta,escena.maquina,true);
		} else if(paraCarton.isEmpty() == true){
			finalizaTurno(jugador, vuelveajugar);
		} else {
			muestraJugada(paraCarton, tipoJugada, jugador, vuelveajugar);
		}		
	}
	
	/* Muestra las cartas llevadas en el centro antes de pasarlas al carton */	
	public void muestraJugada(final ArrayList<Carta> cartas, final int tipoJugada, final Jugador jugador, final boolean vuelveajugar) {
		// Cards are spread left from the center by half a width each, all sized like cards.get(0).
		// With multiplicador 1 and width 60, i=0 sits at x 400 and i=2 at x 340.
		for (int i=cartas.size()-1;i>=0;i--){
			/* Separo horizontalmente las cartas */
			final float posX = 400*escena.resourcesManager.activity.multiplicador - (cartas.get(0).getWidth() * i)/2;
			final float posY = 240*escena.resourcesManager.activity.multiplicador - cartas.get(0).getHeight()/2;
			final Carta carta = cartas.get(i);
			
			escena.detachChild(carta);			
			escena.gameHUD.detachChild(carta);
			escena.gameHUD.attachChild(carta);
			
			// The table slot is freed before the card leaves it.
			escena.liberaPosicion(carta.getX(), carta.getY());
			carta.setPosition(posX, posY);
			carta.setScale(1.5f);
		}
		
		// The cards stay visible for 1.2 s before the transfer starts at index 0.
		escena.registerUpdateHandler(new TimerHandler(1.2f, false, new ITimerCallback() {			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				agregaCartaACarton(cartas, jugador.tipo_de_jugador, 0, tipoJugada, jugador, vuelveajugar);				
			}
		}));					
	}
	
	/**
	 * cantidad_caidas is read from this object, but the game is credited to the jugador passed in.
	 */
	public void finalizaTurno(Jugador jugador, boolean vuelveajugar){
		if(this.cantidad_caidas >= 4 && escena.cuatro_cuarenta){
			/* Termina el juego por 4 caidas */
			escena.finalizaJuego(jugador.tipo_de_jugador, escena.activity.getResources().getString(R.string.sms_concuatrocaidas));
		} else {
			if(escena.existeTipoCarta(escena.maquina.tipo_de_jugador) == false
					&& escena.existeTipoCarta(escena.player.tipo_de_jugador) == false){
				escena.ultimaCartaJugada = null;
				// State 0 cards are still to be dealt. Only once none remain are the cartons
				// counted.
				if(escena.existeTipoCarta(0)){
				
					escena.repartirCartas(1);
				
				} else {
					final ArrayList<Carta> deMesa = escena.subArregloTipoCarta(5);				
					if(deMesa != null){
						for(int i=0;i<deMesa.size();i++){
							escena.detachChild(deMesa.get(i));
						}
					}
					
					/* Se cuentan los cartones de ambos jugadores */
					final ArrayList<Carta> cartasCartonPJ = new ArrayList<Carta>();
					final ArrayList<Carta> cartasCartonPC = new ArrayList<Carta>();
					
					cartasCartonPC.addAll(escena.subArregloTipoCarta(8));
					cartasCartonPJ.addAll(escena.subArregloTipoCarta(7));
					
					// The larger carton gets true. On a tie the player's carton gets it.
					if(cartasCartonPJ.size() < cartasCartonPC.size()){
						escena.contarCarton(cartasCartonPC, 0, true);
						escena.contarCarton(cartasCartonPJ, 0, false);
					} else {
						escena.contarCarton(cartasCartonPC, 0, false);
						escena.contarCarton(cartasCartonPJ, 0, true);
					}
				}
			} else {
				// When the player's turn ends, the machine plays. When the machine's turn ends,
				// touch is given back to the player.
				if(vuelveajugar==true){
					/* Aviso y juega la maquina */
					escena.alert.muestraAlerta(escena.activity.getResources().getString(R.string.sms_noregales));
					escena.maquina.jugarOponente();
				} else if(jugador.tipo_de_jugador == Jugador.TIPO_JUGADOR){
					/* Turno de la maquina */
					escena.maquina.jugarOponente();
				} else {
					/* activo touch de jugador */
					escena.conTouch();
				}
			}
		}
	}
	
	/**
	 * The list, index and play data are passed to moverACarton with each card. The player's carton
	 * is at the bottom right, the other at (10,10). Once pos passes the end, points are added and
	 * the turn ends.
	 */
	public void agregaCartaACarton(final ArrayList<Carta> cartas, final int tipo, final int pos, final int tipoJugada, final Jugador jugador, final boolean vuelveajugar){
		/* Mueve las cartas al carton una a una; al terminar suma los puntos y finaliza el turno */
		if(pos < cartas.size()){
			final Carta carta = cartas.get(pos);				
			carta.setScale(1);
			carta.setCurrentTileIndex(escena.diseno_carta + 40);
			
			escena.detachChild(carta);
			escena.gameHUD.unregisterTouchArea(carta);

			if(tipo == Jugador.TIPO_JUGADOR){
				escena.moverACarton(escena.resourcesManager.activity.multiplicador*790 - carta.getWidth(), escena.resourcesManager.activity.multiplicador*470 - carta.getHeight(), carta, jugador, cartas, tipo, pos, tipoJugada, vuelveajugar);
				
				carta.estadoCarta = 7;				
			} else {
				escena.moverACarton(escena.resourcesManager.activity.multiplicador*10, escena.resourcesManager.activity.multiplicador*10, carta, jugador, cartas, tipo, pos, tipoJugada, vuelveajugar);
				carta.estadoCarta = 8;
			}
		} else {
			escena.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {			
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {									
					/* Segun tipo de jugada agrega los puntos correspondientes */							
					if(tipoJugada>0){									
						if(tipoJugada==3){
							addToScore(2);
						} else if(tipoJugada==5){
							addToScore(10);
						}
						// The limpia bonus needs an empty table and a score below 38, so at 38 or
						// 39 nothing is added. Only a caida gets the extra 2, with alert 4.
						if(escena.caida_y_limpia){
							if(escena.existeTipoCarta(5) == false
									&& puntos < 38){
								/* Caida y limpia suma 2 puntos mas */
								if(tipoJugada==3){
									addToScore(2);
									escena.muestraAlerta(4, puntos, cantidad_caidas, jugador.tipo_de_jugador);
								} else {
									escena.muestraAlerta(tipoJugada, puntos, cantidad_caidas, jugador.tipo_de_jugador);
								}
							} else {
								escena.muestraAlerta(tipoJugada, puntos, cantidad_caidas, jugador.tipo_de_jugador);
							}
						} else {
							escena.muestraAlerta(tipoJugada, puntos, cantidad_caidas, jugador.tipo_de_jugador);
						}
					} else {
						/* Limpia: no quedan cartas en mesa */
						if(escena.existeTipoCarta(5) == false
								&& puntos < 38){
							
							addToScore(2);
							escena.muestraAlerta(1, puntos, cantidad_caidas, jugador.tipo_de_jugador);
						}					
					}
					
					finalizaTurno(jugador, vuelveajugar);
				}
			}));
		}
	}	
}

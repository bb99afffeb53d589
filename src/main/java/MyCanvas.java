/*
 * Runs a small full-screen game on a FullCanvas: a background thread calls tick() and then
 * repaint() with serviceRepaints() about every 50 ms, so game logic and drawing alternate on that
 * thread while key events arrive through keyPressed and keyRepeated. keyProc acts at once on menu
 * screens and otherwise raises static Press_* flags, which tick() reads and clears; paint() draws
 * and also performs some mode changes and one-time setup, signalled by firstRender. Mode picks the
 * screen, and inside the game GameAct cycles through a level screen, an entrance that picks one of
 * four activities in shuffled order, the activity itself and a score screen. GameCount is a
 * per-tick countdown that every screen uses as its timeout, and tiredness reaching 100 ends the
 * game, after which the score is ranked into five stored high scores. init() must run before
 * pause(), resume() or the first tick, since it creates the clock and loads every sprite they use.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives both the game loop, through Runnable.run, and the drawing and key handling inherited from
 * the canvas; tick, keyPressed and keyProc synchronize on this object, while paint does not.
 */
class MyCanvas extends FullCanvas 
	implements Runnable {

	/**
	 * Owner of the canvas, used only to request exit from the options menu.
	 */
	private sims02				padre = null;
	
	/**
	 * Identity of the live loop thread: run() keeps looping only while its own thread is this one,
	 * so clearing or replacing the field ends older loops after their current tick.
	 */
	private volatile Thread	animationThread		= null;
	static final String		RECORD_STORE_NAME	= "Sims02";

	/**
	 * 50 ms per tick gives about 20 ticks a second, so GAME_TIMEOUT of 150 ticks lasts about 7.5 s
	 * when each tick finishes in time.
	 */
	private final int			MILLIS_PER_TICK		= 50;

	private static final int	GAME_TIMEOUT		= 150;
	
	/**
	 * Values of Mode, switched on by tick() and paint().
	 */
	private static final int	MODE_PRESENT02		= 1;
	private static final int	MODE_PERSONAJE		= 3;
	private static final int	MODE_JUEGO			= 5;
	private static final int	MODE_FINAL			= 6;
	private static final int	MODE_OPTIONS		= 7;
	private static final int	MODE_INSTR			= 8;
	private static final int	MODE_ACERCA			= 9;
	private static final int	MODE_HIGHSCORE		= 10;

	/**
	 * Values of GameAct; GAME_GIMNASIA to GAME_BAILAR are consecutive, so GAME_GIMNASIA plus an
	 * activity index from 0 to 3 yields the activity.
	 */
	private static final int	GAME_NIVEL			= 0;
	private static final int	GAME_ENTRADA		= 1;
	private static final int	GAME_GIMNASIA		= 2;
	private static final int	GAME_RESPIRAR		= 3;
	private static final int	GAME_COMER			= 4;
	private static final int	GAME_BAILAR			= 5;
	private static final int	GAME_PUNTOS			= 6;

	/**
	 * Animation ids registered on both player sprites in init() and selected through setAnimAct.
	 */
	private static final int	PERS_QUIETO			= 0;
	private static final int	PERS_GIMNASIA1		= 1;
	private static final int	PERS_GIMNASIA2		= 2;
	private static final int	PERS_RESPIRA		= 3;
	private static final int	PERS_COME			= 4;
	private static final int	PERS_BAILA1			= 5;
	private static final int	PERS_BAILA2			= 6;
	private static final int	PERS_BAILA3			= 7;
	private static final int	PERS_BAILA4			= 8;

	/**
	 * Animation ids of the helper sprite; POTI_BAILA1 to POTI_BAILA4 are consecutive, so a dance
	 * move from 0 to 3 plus POTI_BAILA1 selects its animation.
	 */
	private static final int	POTI_GIMNASIA1		= 0;
	private static final int	POTI_GIMNASIA2		= 1;
	private static final int	POTI_BAILA1			= 2;
	private static final int	POTI_BAILA2			= 3;
	private static final int	POTI_BAILA3			= 4;
	private static final int	POTI_BAILA4			= 5;

	/**
	 * Key flags set by keyProc and consumed by tick(); they stay raised until ClearKeyboard runs,
	 * which is how a single press is counted exactly once.
	 */
	private static boolean		Press_Fire = false;
	private static boolean		Press_Menu = false;
	private static boolean		Press_Exit = false;
	private static boolean		Press_Left = false;
	private static boolean		Press_Right = false;
	private static boolean		Press_Up = false;
	private static boolean		Press_Down = false;
	private static boolean		Press_1 = false;
	private static boolean		Press_2 = false;
	private static boolean		Press_3 = false;
	private static boolean		Press_4 = false;
	private static boolean		Press_5 = false;
	private static boolean		Press_6 = false;
	private static boolean		Press_7 = false;
	private static boolean		Press_8 = false;
	private static boolean		Press_9 = false;

	/**
	 * Resource paths for Image.createImage; some are loaded once in init(), the others again each
	 * time their screen is painted.
	 */
	private static final String	sPMix				= "/logo_pmix2.png";
	private static final String	sPortada			= "/portada_2.png";
	private static final String	sPersCaretos		= "/caretos.png";
	private static final String	sPersBarra			= "/elige_personaje.png";
	private static final String	sProta01			= "/prota.png";
	private static final String	sProta02			= "/prota02.png";
	private static final String	sPoti				= "/poti.png";
	private static final String	sFlechas			= "/flechas_baile.png";
	private static final String	sInstr				= "/instrucciones.png";
	private static final String	sFondoEntrada		= "/entrada.png";
	private static final String	sFondoComedor		= "/comedor.png";
	private static final String	sFondoEnsayo		= "/ensayo.png";
	private static final String	sFondoGimnasio		= "/gimnasio.png";
	private static final String	sBarraH				= "/barra-prueba.png";
	private static final String	sBarraHColor		= "/barras-verde-roja.png";
	private static final String	sBarraHFlecha		= "/flecha.png";
	private static final String	sBarraV				= "/objetivos.png";
	private static final String	sBarraVColor		= "/barras-verde-roja_vertical.png";
	private static final String	sBarraVFlecha		= "/flecha_vertical.png";
	private static final String	sPastillaNina		= "/pastilla_portada.png";
	private static final String	sPastillaNinaTexto	= "/text_portada.png";
	private static final String	sOptions1			= "/opciones01.png";
	private static final String	sOptions2			= "/opciones02.png";
	private static final String	sInstrF				= "/fondo_instrucciones.png";
	private static final String	sInstrTi			= "/inst_tit.png";
	private static final String	sInstrTe			= "/inst_text.png";
	private static final String	sAcercaTi			= "/acerca_tit.png";
	private static final String	sAcercaTe			= "/acerca_text.png";
	private static final String	sPuntosTi			= "/puntuaciones_tit.png";
	private static final String	sPuntosTe			= "/score_text.png";
	private static final String	sPuntosPastilla		= "/pastilla_puntos.png";
	private static final String	sNivel				= "/nivel.png";
	private static final String	sReloj				= "/reloj.png";
	private static final String	sNumsBig			= "/numeros_nivel.png";
	private static final String	sNumsSmall			= "/numeros.png";
	private static final String	sFinal				= "/pierdes.png";

	/**
	 * Images cached by init() and reused on every frame.
	 */
	private static Image		iPersCaretos		= null;
	private static Image		iPersBarra			= null;
	private static Image		iPoti				= null;
	private static Image		iFlechas			= null;
	private static Image		iFondoEntrada		= null;
	private static Image		iFondoComedor		= null;
	private static Image		iFondoEnsayo		= null;
	private static Image		iFondoGimnasio		= null;
	private static Image		iBarraH				= null;
	private static Image		iBarraHColor		= null;
	private static Image		iBarraHFlecha		= null;
	private static Image		iBarraV				= null;
	private static Image		iBarraVColor		= null;
	private static Image		iBarraVFlecha		= null;
	private static Image		iReloj				= null;
	private static Image		iNumsBig			= null;
	private static Image		iNumsSmall			= null;
	/**
	 * Digit sprites: animation id n shows the digit n, so paintNumber and paintReloj select a
	 * digit by calling setAnimAct with it.
	 */
	private static pxSprite		iSpriteBigNums		= null;
	private static pxSprite		iSpriteSmallNums	= null;

	/**
	 * Raised on every change of Mode or GameAct; paint() uses it to run one-time setup or to draw
	 * static screens once.
	 */
	private boolean				firstRender;

	/**
	 * The two selectable characters; Pers points to whichever one was highlighted when the choice
	 * was confirmed, and the activities animate only Pers.
	 */
	private static pxSprite		Pers1				= null;
	private static pxSprite		Pers2				= null;
	private static pxSprite		Pers				= null;
	/**
	 * Helper character whose gymnastics and dance moves the player must copy.
	 */
	private static pxSprite		Poti				= null;
	private static pxSprite		Instr				= null;
	/**
	 * Activity clock: restarted by Init() when an activity is first painted, paused and resumed
	 * with the loop, and read for the tiredness threshold and the time bonus.
	 */
	private static Reloj		reloj				= null;

	private static pxOptionsGraph	pxoptions			= null;
	private static pxRegister	Reg					= null;

	/**
	 * ModeOld records the screen left when the right soft key opens the options; the instruction
	 * and about screens return to it on fire.
	 */
	int							Mode				= 0;
	int							ModeOld				= 0;

	int							GameAct				= 0;
	/**
	 * Countdown of ticks, decremented once per tick down to 0 and reset to GAME_TIMEOUT on each
	 * transition; outside the game any key press sets it to 0 so timed screens end early.
	 */
	int							GameCount			= 0;
	/**
	 * Meaning depends on the screen: the highlighted character (0 or 1, and 2 once confirmed)
	 * during selection, the chosen activity index at the entrance, and the helper or player
	 * animation step during the activities.
	 */
	int							GameState			= 0;
	/**
	 * Helper gymnastics move currently shown, 0 or 1, equal to POTI_GIMNASIA1 or POTI_GIMNASIA2.
	 */
	int							GimnasiaMov			= 0;
	/**
	 * Player animation step in gymnastics, counted apart from GameState so the two characters
	 * animate independently.
	 */
	int							GameStatePers		= 0;
	/**
	 * Position in GameOrder; 0 at game start and 4 after a full round both mean a new shuffle is
	 * needed.
	 */
	int							GameIndex			= 0;
	/**
	 * Level shown on the level screen; tick() increments it on leaving that screen, and the
	 * activities use it to shorten time limits.
	 */
	int							GameNivel			= 0;
	int[]						GameOrder			= null;
	/**
	 * Tiredness; wrong keys and slow play raise it, and at 100 or more the game ends.
	 */
	int							GameCansancio		= 0;
	/**
	 * Progress in the current activity; at 100 or more the activity ends and its points are added.
	 */
	int							GameContadorFase	= 0;
	int							GamePuntos			= 0;
	/**
	 * Points of the last activity (fixed per activity) and its time bonus, kept for the score
	 * screen.
	 */
	int							GamePuntosPant		= 0;
	int							GamePuntosTime		= 0;

	/**
	 * Ten dance moves from 0 to 3, of which the first NumBailaMovs form the current sequence;
	 * CurrentMov indexes it, and BailaMode is 0 while the helper shows the sequence and 1 while
	 * the player repeats it.
	 */
	int[]						BailaMovs			= null;
	int							NumBailaMovs		= 0;
	int							CurrentMov			= 0;
	int							BailaMode			= 0;

	/**
	 * Screen size, read once in init().
	 */
	int							W = 0;
	int							H = 0;

	/**
	 * Five high scores kept in descending order by InsertHighScore, read by LoadRecord and written
	 * by SaveRecord.
	 */
	int[]						HighScorePoints		= null;

	/**
	 * Called when the canvas leaves the screen; stops the loop and the clock.
	 */
	public void hideNotify() {
		pause();
	}

	/**
	 * Called when the canvas is shown again; restarts the clock and the loop.
	 */
	public void showNotify() {
		resume();
	}

	private void closePressed() {
		pause();
	}

	/**
	 * Starts a new loop thread; storing it in animationThread is what makes any earlier loop exit.
	 */
	synchronized void start() {
		animationThread = new Thread(this);
		animationThread.start();
	}

	/**
	 * Clearing the field lets run() leave its loop at the next check, after finishing the tick and
	 * wait in progress.
	 */
	synchronized void stop() {
		animationThread = null;
	}

	/**
	 * Pausing the clock keeps activity time from advancing while the canvas is hidden.
	 */
	synchronized void pause() {
		stop();
		reloj.pause();
	}

	/**
	 * Starts a thread only when none is registered, so repeated calls, such as from the menu and
	 * from showNotify, do not run two loops.
	 */
	synchronized void resume() {
		reloj.resume();
		if (animationThread == null) {
			start();
		}
	}

	/**
	 * Game loop: one tick() and one synchronous repaint per iteration, paced to MILLIS_PER_TICK.
	 */
	public void run() {

		Thread currentThread = Thread.currentThread();
		try {
			while (currentThread == animationThread) {
				long startTime = System.currentTimeMillis();

				tick();

				// serviceRepaints blocks until paint() has run, so every tick is followed by
				// exactly one paint that sees its state changes.
				repaint();
				serviceRepaints();

				long timeTaken = System.currentTimeMillis() - startTime;
				// Waits out the rest of the tick, for example 20 ms when tick and paint took 30
				// ms; wait() releases this object's lock so the synchronized key handlers can run
				// meanwhile.
				if (timeTaken < MILLIS_PER_TICK) {
					synchronized (this) {
						wait(MILLIS_PER_TICK - timeTaken);
					}
				} else {
					// Over budget: no wait, only a yield before the next tick.
					Thread.yield();
				}
			}
		} catch (InterruptedException ie) {
			return;
		}
	}

	/**
	 * Game logic for one tick, acting only in the character selection and game modes; holding the
	 * lock keeps keyProc from changing flags halfway through.
	 */
	private synchronized void tick() {
		// Counts down for every mode, including the ones whose timeouts paint() checks.
		if (GameCount > 0) {
			GameCount--;
		}
		if (Mode == MODE_PERSONAJE) {
			// Cambiar personaje
			if (Press_2 || Press_4 || Press_6 || Press_8) {
				// Any of 2, 4, 6 or 8 toggles the highlight between 0 and 1.
				GameState = (GameState + 1) % 2;
			}
			// Elegir personaje
			if (Press_Fire) {
				// State 2 is read by paint(), which starts the game on the same frame.
				GameState = 2;
			}
			// Nivel y puntos iniciales de la partida.
			GameNivel = 1;
			GamePuntos = 0;
			// Cleared every tick so one press toggles only once.
			ClearKeyboard();
		} else if (Mode == MODE_JUEGO) {
			// COMPROBACIÓN DE FIN DE JUEGO POR CANSANCIO DE LA NIÑA.
			if (GameCansancio >= 100) {
				// After this reset GameAct is GAME_NIVEL with GameCount at GAME_TIMEOUT and no key
				// flags, so the switch below does nothing on this tick.
				GameCount = GAME_TIMEOUT;
				Mode = MODE_FINAL;
				GameAct = GAME_NIVEL;
				GameIndex = 0;
				GameState = 0;
				GameCansancio = 0;
				GameContadorFase = 0;
				firstRender = true;
				ClearKeyboard();
			}

			// El nivel sólo se muestra al empezar una tanda de las cuatro actividades.
			if (GameAct == GAME_NIVEL) {
				// Example: after the first activity's score screen GameIndex is 1, so the level
				// screen is skipped and the entrance runs on this same tick with GameCount already
				// at 149.
				if (GameIndex != 0 && GameIndex != 4) {
					GameAct = GAME_ENTRADA;
				}
			}
			switch (GameAct) {
				case GAME_NIVEL:
					// Leaves after GameCount runs out or on fire; the increment happens after the
					// level screen was painted, so the screen shows the level before it.
					if (GameCount == 0 || Press_Fire) {
						GameAct = GAME_ENTRADA;
						GameCount = GAME_TIMEOUT;
						GameState = 0; // Precondición del modo entrada
						GameContadorFase = 0;
						firstRender = true;
						ClearKeyboard();
						GameNivel++;
					}
					break;
				case GAME_ENTRADA:
					// En la entrada se elige la siguiente actividad: gimnasia,
					// respirar, comer o bailar. Al acabar una tanda se baraja
					// de nuevo el orden en GameOrder; GameIndex indica la
					// posición actual y en GameState queda la actividad elegida.
					if (GameCount == (GAME_TIMEOUT - 1)) {
						// GameCount equals 149 only on the first tick at the entrance, because the
						// transition set it to 150 and this tick already decremented it; the pick
						// therefore happens once per entrance.
						if (GameIndex == 0
							|| GameIndex == 4) {
							GameIndex = 0;

							// Algoritmo de barajeo.
							for (int idx = 0; idx < 4; idx++) {
								GameOrder[idx] = idx;
							}

							Random r = new Random();
							// Swaps each position with a random one, so GameOrder remains a
							// permutation of 0 to 3; the modulo of a non-negative value gives 0 to
							// 3.
							for (int idx = 0; idx < 4; idx++) {
								int idx2 = Math.abs(r.nextInt()) % 4;
								int aux = GameOrder[idx];
								GameOrder[idx] = GameOrder[idx2];
								GameOrder[idx2] = aux;
							}
						}
						// The chosen index stays in GameState, where paint() shows its
						// instructions and the transition below reads it.
						GameState = GameOrder[GameIndex];
						GameIndex++;
					}
					if (GameCount == 0 || Press_Fire) {
						// Maps index 0, 1, 2, 3 to gymnastics, breathing, eating and dancing; for
						// example index 3 gives 2 + 3 = 5, GAME_BAILAR.
						GameAct = GAME_GIMNASIA + GameState;
						GameCount = GAME_TIMEOUT;
						GameState = 0; // Precondición
						GameContadorFase = 0;
						firstRender = true;
						ClearKeyboard();
					}
					break;
				case GAME_GIMNASIA:
					// GameState está inicializado a -1.
					if (GameState == -1) {
						// Obtener animación aleatoriamente:
						Random r = new Random();
						// 0 or 1, used directly as the helper's animation id and as the key check
						// below.
						GimnasiaMov = Math.abs(r.nextInt()) % 2;

						Poti.setAnimAct(GimnasiaMov);
						Poti.first();
						// Starts the helper's 13-tick animation: GameState runs from 1 to 13 and
						// frames advance on the even steps 2 to 12, six frames in all.
						GameState = 1;
						GameStatePers = 0;
					} else if (GameState > 0 && GameState < 14) {
						// GameState entre 1 y 13: se avanza un frame cada 2.
						if (GameState % 2 == 0) {
							Poti.next();
						}
						GameState++;
					} else {
						// Reached at 14, after the helper's 13-tick animation, and also on the
						// first tick after entering, before paint sets -1. GameState then stays 0
						// until the player's own animation ends (GameStatePers reaching 14) and sets
						// -1 again, so a new move is picked only after the player answers.
						GameState = 0;
					}

					// Pulsar el botón de selección de la gimnasia.
					// Dentro hay que comprobar qué botón se pulsa.
					// Si es erróneo, +5 de cansancio.
					if (Press_4) {
						// Key 4 answers move 0 and key 6 answers move 1; a right answer adds 10
						// progress, so ten right answers finish, and a wrong one adds 5 tiredness;
						// the player animation plays either way.
						if (GimnasiaMov != POTI_GIMNASIA1) {
							GameCansancio += 5;
						} else {
							GameContadorFase += 10;
						}
						Pers.setAnimAct(PERS_GIMNASIA1);
						GameStatePers = 1;
					} else if (Press_6) {
						if (GimnasiaMov != POTI_GIMNASIA2) {
							GameCansancio += 5;
						} else {
							GameContadorFase += 10;
						}
						Pers.setAnimAct(PERS_GIMNASIA2);
						GameStatePers = 1;
					}

					// Slow play costs 1 tiredness per tick once the clock reading passes 15 -
					// GameNivel, for example 13 at level 2.
					if (reloj.GetSecs() > 15 - GameNivel) {
						GameCansancio++;
					}

					// Same 13-tick scheme as the helper; when it ends the player returns to the
					// idle frame and GameState -1 makes the next tick pick a new move.
					if (GameStatePers < 14 && GameStatePers > 0) {
						if (GameStatePers % 2 == 0) {
							Pers.next();
						}
						GameStatePers++;
					} else if (GameStatePers >= 14) {
						GameStatePers = 0;
						Pers.setAnimAct(PERS_QUIETO);
						Pers.first();
						Pers.next();
						GameState = -1;
					}

					// Clearing every tick means a press counts only on the tick right after it.
					ClearKeyboard();
					if (GameContadorFase >= 100) {
						// Al terminar la pantalla se suman los puntos de la
						// prueba y los obtenidos según el reloj.
						GamePuntosPant = 15;
						// Bonus of 5 points per unit the clock returns against the same limit,
						// added with the fixed 15; for example a reading of 4 adds 15 + 20 = 35.
						GamePuntosTime = reloj.GetSecs(15 - GameNivel) * 5;
						GamePuntos += GamePuntosPant + GamePuntosTime;

						GameAct = GAME_PUNTOS;
						GameCount = GAME_TIMEOUT;
						GameState = 0; // Precondición
						GameContadorFase = 0;
						firstRender = true;
						ClearKeyboard();
					}
					break;
				case GAME_RESPIRAR:
					// Each press of 5 adds 4 progress and shows the next breathing frame, so 25
					// presses finish the activity.
					if (Press_5) {
						GameContadorFase += 4;
						Pers.next();
						ClearKeyboard();
					} else {
						// Sin pulsar, aumenta el cansancio y se reinicia la animación.
						if (reloj.GetSecs() > 10 - GameNivel) {
							GameCansancio++;
						}
						// Without presses the breathing animation falls back to its first frame
						// every 4 ticks.
						if (GameCount % 4 == 0) {
							Pers.first();
						}
					}

					if (GameContadorFase >= 100) {
						// Al terminar la pantalla se suman los puntos de la
						// prueba y los obtenidos según el reloj.
						GamePuntosPant = 10;
						// Fixed 10 points plus the clock bonus against the breathing limit.
						GamePuntosTime = reloj.GetSecs(10 - GameNivel) * 5;
						GamePuntos += GamePuntosPant + GamePuntosTime;

						GameAct = GAME_PUNTOS;
						GameCount = GAME_TIMEOUT;
						GameState = 0; // Precondición
						GameContadorFase = 0;
						firstRender = true;
						ClearKeyboard();
					}
					break;
				case GAME_COMER:
					// Keys 4 and 6 must alternate, starting with 4; GameState holds which one is
					// due and each right key adds 5 progress, so 20 right keys finish; a key out
					// of turn is neither scored nor penalised here.
					if ((GameState == 0 && Press_4)
						|| (GameState == 1 && Press_6)) {
						GameState = (GameState + 1) % 2;
						GameContadorFase += 5;
						Pers.next();
						ClearKeyboard();
					} else {
						if (reloj.GetSecs() > 10 - GameNivel) {
							GameCansancio++;
						}
					}
					if (GameContadorFase >= 100) {
						// Al terminar la pantalla se suman los puntos de la
						// prueba y los obtenidos según el reloj.
						GamePuntosPant = 5;
						// Fixed 5 points plus the clock bonus against the eating limit.
						GamePuntosTime = reloj.GetSecs(10 - GameNivel) * 5;
						GamePuntos += GamePuntosPant + GamePuntosTime;

						GameAct = GAME_PUNTOS;
						GameCount = GAME_TIMEOUT;
						GameState = 0; // Precondición
						GameContadorFase = 0;
						firstRender = true;
						ClearKeyboard();
					}
					break;
				case GAME_BAILAR:
					// Se debe realizar una secuencia de movimientos en función del nivel.
					// El máximo de movimientos será 10, guardados en BailaMovs
					// NumBailaMovs indica el número de movimientos de la secuencia.
					if (BailaMode == 0) { /*Está bailando*/
						System.out.println("" + GameState + " " + CurrentMov + " " + NumBailaMovs);

						// Helper plays the current move over 13 ticks, the same scheme as in
						// gymnastics.
						if (GameState > 0 && GameState < 14) {
							// Avanzar las animaciones de la poti
							if (GameState % 2 == 0) {
								Poti.next();
							}
							GameState++;
						} else {
							// Aumentar el índice de CurrentMov.
							CurrentMov++;
							if (CurrentMov == NumBailaMovs) {
								// Ya se ha acabado. Cambiar el flag de bailar.
								BailaMode = 1;
								GameState = 0;
								CurrentMov = 0;
							} else {
								// Inicialización para el siguiente movimiento.
								Poti.setAnimAct(BailaMovs[CurrentMov] + POTI_BAILA1);
								Poti.first();
								GameState = 1;
							}
						}
					} else { /*Está imitando al prota.*/
						// Pulsar el botón de selección del baile.
						// Dentro hay que comprobar qué botón se pulsa.
						// Si es erróneo aumenta el cansancio.
						if (CurrentMov == NumBailaMovs) {
							// Sequence done: keys wait until the helper shows the next one.
							ClearKeyboard();
						}
						// Keys are cleared above once CurrentMov reaches NumBailaMovs, so these
						// lookups only run with CurrentMov below NumBailaMovs, at most 9. Key 2
						// answers move 1, 4 move 0, 6 move 2 and 8 move 3; a wrong key 2 costs 5
						// tiredness, the others 1.
						if (Press_2) {
							if (BailaMovs[CurrentMov] != 1) {
								GameCansancio+=5;
							} else {
								// se cambia de paso.
								CurrentMov++;
								GameContadorFase += 5;
							}
							Pers.setAnimAct(PERS_BAILA2);
							GameState = 1;
						} else if (Press_4) {
							if (BailaMovs[CurrentMov] != 0) {
								GameCansancio++;
							} else {
								// se cambia de paso.
								CurrentMov++;
								GameContadorFase += 5;
							}
							Pers.setAnimAct(PERS_BAILA1);
							GameState = 1;
						} else if (Press_6) {
							if (BailaMovs[CurrentMov] != 2) {
								GameCansancio++;
							} else {
								// se cambia de paso.
								CurrentMov++;
								GameContadorFase += 5;
							}
							Pers.setAnimAct(PERS_BAILA3);
							GameState = 1;
						} else if (Press_8) {
							if (BailaMovs[CurrentMov] != 3) {
								GameCansancio++;
							} else {
								// se cambia de paso.
								CurrentMov++;
								GameContadorFase += 5;
							}
							Pers.setAnimAct(PERS_BAILA4);
							GameState = 1;
						}

						// Player animation runs 13 ticks after each key; a new key restarts it at
						// step 1.
						if (GameState < 14 && GameState > 0) {
							if (GameState % 2 == 0) {
								Pers.next();
							}
							GameState++;
						} else if (GameState >= 14) {
							// Whole sequence repeated: the helper replays it from move 0 with one
							// more move, up to 10; for example a level-2 game shows 2 moves, then
							// 3, then 4.
							if (CurrentMov == NumBailaMovs) {
								BailaMode = 0;
								GameState = 1;
								CurrentMov = 0;
								if (NumBailaMovs < 10) {
									NumBailaMovs++;
								}
								Poti.setAnimAct(BailaMovs[CurrentMov] + POTI_BAILA1);
								Poti.first();
							} else {
								// Sequence not finished: back to idle until the next key.
								Pers.setAnimAct(PERS_QUIETO);
								Pers.first();
								GameState = 0;
							}
						}
					}
					ClearKeyboard();
					if (GameContadorFase >= 100) {
						// Al terminar la pantalla se suman los puntos de la
						// prueba y los obtenidos según el reloj.
						GamePuntosPant = 25;
						// Fixed 25 points plus the clock bonus against a 30 - GameNivel limit.
						GamePuntosTime = reloj.GetSecs(30 - GameNivel) * 5;
						GamePuntos += GamePuntosPant + GamePuntosTime;

						GameAct = GAME_PUNTOS;
						GameCount = GAME_TIMEOUT;
						GameState = 0; // Precondición
						GameContadorFase = 0;
						firstRender = true;
						ClearKeyboard();
					}
					break;
				case GAME_PUNTOS:
					// Se muestran los puntos un rato antes de volver al nivel.
					if (GameCount <= GAME_TIMEOUT - 38) {
						GameAct = GAME_NIVEL;
						GameCount = GAME_TIMEOUT;
						GameState = 0; // Precondición
						GameContadorFase = 0;
						firstRender = true;
						ClearKeyboard();
					}
					break;
			}
		}
	}

	/**
	 * Lowers every key flag; static so it can reset the static flags from any mode change.
	 */
	private static void ClearKeyboard() {
		Press_Fire = false;
		Press_Menu = false;
		Press_Exit = false;
		Press_Left = false;
		Press_Right = false;
		Press_Up = false;
		Press_Down = false;
		Press_1 = false;
		Press_2 = false;
		Press_3 = false;
		Press_4 = false;
		Press_5 = false;
		Press_6 = false;
		Press_7 = false;
		Press_8 = false;
		Press_9 = false;
	}

	/**
	 * Inserts a score into the descending list: at the first slot holding a lower score it stores
	 * the new one and carries the displaced value down, pushing each later score one slot on and
	 * dropping the last. Example: [50, 30, 20, 10, 0] with 25 becomes [50, 30, 25, 20, 10]. A
	 * score equal to a stored one goes after it, and a score not above any of the five leaves the
	 * list unchanged.
	 */
	private void InsertHighScore( int Puntuacion )
	{
		int idx = 0;
		int aux = -1;
		for( idx = 0; idx < 5; idx++ )
		{
			if( aux == -1 && HighScorePoints[idx] < Puntuacion )
			{
				aux = HighScorePoints[idx];
				HighScorePoints[idx] = Puntuacion;
			}
			else
			if( aux != -1 )
			{
				int aux2 = HighScorePoints[idx];
				HighScorePoints[idx] = aux;
				aux = aux2;
			}
		}
	}

	/**
	 * Caches the screen size, creates the clock, loads images into sprites, allocates the game
	 * arrays and loads high scores; it leaves Mode at the presentation screen with a full timeout.
	 */
	public void init(sims02 padre) {
		W = getWidth();
		H = getHeight();
		// Created first, before any image load that could throw.
		reloj = new Reloj();

		try {
			iPersCaretos = Image.createImage(sPersCaretos);
			iPersBarra = Image.createImage(sPersBarra);
			iPoti = Image.createImage(sPoti);
			iFlechas = Image.createImage(sFlechas);
			iFondoEntrada = Image.createImage(sFondoEntrada);
			iFondoComedor = Image.createImage(sFondoComedor);
			iFondoEnsayo = Image.createImage(sFondoEnsayo);
			iFondoGimnasio = Image.createImage(sFondoGimnasio);
			iBarraH = Image.createImage(sBarraH);
			iBarraHColor = Image.createImage(sBarraHColor);
			iBarraHFlecha = Image.createImage(sBarraHFlecha);
			iBarraV = Image.createImage(sBarraV);
			iBarraVColor = Image.createImage(sBarraVColor);
			iBarraVFlecha = Image.createImage(sBarraVFlecha);
			
			Image iProta01 = Image.createImage(sProta01);
			Image iProta02 = Image.createImage(sProta02);

			iReloj = Image.createImage(sReloj);
			iNumsBig = Image.createImage(sNumsBig);
			iNumsSmall = Image.createImage(sNumsSmall);

			Pers1 = new pxSprite();
			// Each player sheet is cut into cells one sixth of its width and one fifth of its
			// height, and each animation is registered by its cell range.
			Pers1.loadImages(iProta01, 9, iProta01.getWidth() / 6,
				iProta01.getHeight() / 5);
			Pers1.setMovs(PERS_QUIETO, 0, 0, 5, 0, pxSprite.animLoop);
			Pers1.setMovs(PERS_GIMNASIA1, 0, 1, 2, 1, pxSprite.animPingPong);
			Pers1.setMovs(PERS_GIMNASIA2, 3, 1, 5, 1, pxSprite.animPingPong);
			Pers1.setMovs(PERS_RESPIRA, 0, 2, 2, 2, pxSprite.animOnce);
			Pers1.setMovs(PERS_COME, 3, 2, 5, 2, pxSprite.animLoop);
			Pers1.setMovs(PERS_BAILA1, 0, 3, 2, 3, pxSprite.animPingPong);
			Pers1.setMovs(PERS_BAILA2, 3, 3, 5, 3, pxSprite.animPingPong);
			Pers1.setMovs(PERS_BAILA3, 0, 4, 2, 4, pxSprite.animPingPong);
			Pers1.setMovs(PERS_BAILA4, 3, 4, 5, 4, pxSprite.animPingPong);
			Pers1.setAnimAct(PERS_QUIETO);

			Pers2 = new pxSprite();
			Pers2.loadImages(iProta02, 9, iProta02.getWidth() / 6,
				iProta02.getHeight() / 5);
			Pers2.setMovs(PERS_QUIETO, 0, 0, 5, 0, pxSprite.animLoop);
			Pers2.setMovs(PERS_GIMNASIA1, 0, 1, 2, 1, pxSprite.animPingPong);
			Pers2.setMovs(PERS_GIMNASIA2, 3, 1, 5, 1, pxSprite.animPingPong);
			Pers2.setMovs(PERS_RESPIRA, 0, 2, 2, 2, pxSprite.animOnce);
			Pers2.setMovs(PERS_COME, 3, 2, 5, 2, pxSprite.animLoop);
			Pers2.setMovs(PERS_BAILA1, 0, 3, 2, 3, pxSprite.animPingPong);
			Pers2.setMovs(PERS_BAILA2, 3, 3, 5, 3, pxSprite.animPingPong);
			Pers2.setMovs(PERS_BAILA3, 0, 4, 2, 4, pxSprite.animPingPong);
			Pers2.setMovs(PERS_BAILA4, 3, 4, 5, 4, pxSprite.animPingPong);
			Pers2.setAnimAct(PERS_QUIETO);

			Poti = new pxSprite();
			// Helper sheet cells are one sixth of the width and one third of the height.
			Poti.loadImages(iPoti, 6, iPoti.getWidth() / 6, iPoti.getHeight() / 3);
			Poti.setMovs(POTI_GIMNASIA1, 0, 0, 2, 0, pxSprite.animPingPong);
			Poti.setMovs(POTI_GIMNASIA2, 3, 0, 5, 0, pxSprite.animPingPong);
			Poti.setMovs(POTI_BAILA1, 0, 1, 2, 1, pxSprite.animPingPong);
			Poti.setMovs(POTI_BAILA2, 3, 1, 5, 1, pxSprite.animPingPong);
			Poti.setMovs(POTI_BAILA3, 0, 2, 2, 2, pxSprite.animPingPong);
			Poti.setMovs(POTI_BAILA4, 3, 2, 5, 2, pxSprite.animPingPong);
			Poti.setAnimAct(POTI_BAILA1);
			
			pxoptions = new pxOptionsGraph(
				Image.createImage(sOptions1),
				Image.createImage(sOptions2)
			);

			// Instrucciones de cada actividad
			Instr = new pxSprite();
			Image iInstr = Image.createImage(sInstr);
			// Four instruction panels side by side, one per activity index, so
			// setAnimAct(GameState) at the entrance shows the panel of the chosen activity.
			Instr.loadImages(iInstr, 4, iInstr.getWidth() / 4,
				iInstr.getHeight());
			Instr.setMovs(0, 0, 0, 0, 0, pxSprite.animNone);
			Instr.setMovs(1, 1, 0, 1, 0, pxSprite.animNone);
			Instr.setMovs(2, 2, 0, 2, 0, pxSprite.animNone);
			Instr.setMovs(3, 3, 0, 3, 0, pxSprite.animNone);
			Instr.setAnimAct(0);

			// Nums big
			iSpriteBigNums = new pxSprite();
			iSpriteBigNums.loadImages(iNumsBig, 10, iNumsBig.getWidth() / 10,
				iNumsBig.getHeight());
			iSpriteBigNums.setMovs(0, 0, 0, 0, 0, pxSprite.animOnce);
			iSpriteBigNums.setMovs(1, 1, 0, 1, 0, pxSprite.animOnce);
			iSpriteBigNums.setMovs(2, 2, 0, 2, 0, pxSprite.animOnce);
			iSpriteBigNums.setMovs(3, 3, 0, 3, 0, pxSprite.animOnce);
			iSpriteBigNums.setMovs(4, 4, 0, 4, 0, pxSprite.animOnce);
			iSpriteBigNums.setMovs(5, 5, 0, 5, 0, pxSprite.animOnce);
			iSpriteBigNums.setMovs(6, 6, 0, 6, 0, pxSprite.animOnce);
			iSpriteBigNums.setMovs(7, 7, 0, 7, 0, pxSprite.animOnce);
			iSpriteBigNums.setMovs(8, 8, 0, 8, 0, pxSprite.animOnce);
			iSpriteBigNums.setMovs(9, 9, 0, 9, 0, pxSprite.animOnce);
			iSpriteBigNums.setAnimAct(0);

			// Nums small
			iSpriteSmallNums = new pxSprite();
			iSpriteSmallNums.loadImages(iNumsSmall, 10, iNumsSmall.getWidth() / 10,
				iNumsSmall.getHeight());
			iSpriteSmallNums.setMovs(0, 0, 0, 0, 0, pxSprite.animOnce);
			iSpriteSmallNums.setMovs(1, 1, 0, 1, 0, pxSprite.animOnce);
			iSpriteSmallNums.setMovs(2, 2, 0, 2, 0, pxSprite.animOnce);
			iSpriteSmallNums.setMovs(3, 3, 0, 3, 0, pxSprite.animOnce);
			iSpriteSmallNums.setMovs(4, 4, 0, 4, 0, pxSprite.animOnce);
			iSpriteSmallNums.setMovs(5, 5, 0, 5, 0, pxSprite.animOnce);
			iSpriteSmallNums.setMovs(6, 6, 0, 6, 0, pxSprite.animOnce);
			iSpriteSmallNums.setMovs(7, 7, 0, 7, 0, pxSprite.animOnce);
			iSpriteSmallNums.setMovs(8, 8, 0, 8, 0, pxSprite.animOnce);
			iSpriteSmallNums.setMovs(9, 9, 0, 9, 0, pxSprite.animOnce);
			iSpriteSmallNums.setAnimAct(0);

		} catch (Exception e) {
		}

		// Allocated outside the try so they exist even if an image fails to load.
		GameOrder = new int[4];
		BailaMovs = new int[10];
		NumBailaMovs = 0;
		CurrentMov = 0;
		BailaMode = 0;

		// Zeros stay only until LoadRecord overwrites them.
		HighScorePoints = new int[5];
		HighScorePoints[0] = 0;
		HighScorePoints[1] = 0;
		HighScorePoints[2] = 0;
		HighScorePoints[3] = 0;
		HighScorePoints[4] = 0;

		this.padre = padre;

		ClearKeyboard();
		Mode = MODE_PRESENT02;
		// Options is the screen the instruction and about pages return to until the soft key
		// records another.
		ModeOld = MODE_OPTIONS;
		firstRender = true;
		GameCount = GAME_TIMEOUT;

		Reg = new pxRegister("Sims", 25);
		LoadRecord();
	}

	/**
	 * Reads five values in the same order SaveRecord writes them.
	 */
	private void LoadRecord() {
		Reg.Open();
		Reg.Load();
		HighScorePoints[0] = Reg.GetI();
		HighScorePoints[1] = Reg.GetI();
		HighScorePoints[2] = Reg.GetI();
		HighScorePoints[3] = Reg.GetI();
		HighScorePoints[4] = Reg.GetI();
		Reg.Close();
	}

	/**
	 * Writes the five scores in list order, then saves.
	 */
	private void SaveRecord() {
		Reg.Open();
		Reg.Add(HighScorePoints[0]);
		Reg.Add(HighScorePoints[1]);
		Reg.Add(HighScorePoints[2]);
		Reg.Add(HighScorePoints[3]);
		Reg.Add(HighScorePoints[4]);
		Reg.Save();
		Reg.Close();
	}

	/**
	 * Draws Number with exactly `digits` digits, most significant first with leading zeros and 2
	 * px between digits; for example 345 with 5 digits draws 0 0 3 4 5. Number must be below 10 to
	 * the power `digits`, or the first quotient is not a single digit id.
	 */
	private void paintNumber(Graphics buffG, pxSprite theSprite, int posx, int posy, int Number, int digits) {
		if (digits >= 5) {
			theSprite.setAnimAct(Number / 10000);
			theSprite.render(buffG, posx, posy);
			posx += theSprite.getWidth() + 2;
			Number = Number % 10000;
		}
		if (digits >= 4) {
			theSprite.setAnimAct(Number / 1000);
			theSprite.render(buffG, posx, posy);
			posx += theSprite.getWidth() + 2;
			Number = Number % 1000;
		}
		if (digits >= 3) {
			theSprite.setAnimAct(Number / 100);
			theSprite.render(buffG, posx, posy);
			posx += theSprite.getWidth() + 2;
			Number = Number % 100;
		}
		if (digits >= 2) {
			theSprite.setAnimAct(Number / 10);
			theSprite.render(buffG, posx, posy);
			posx += theSprite.getWidth() + 2;
			Number = Number % 10;
		}
		if (digits >= 1) {
			theSprite.setAnimAct(Number);
			theSprite.render(buffG, posx, posy);
			posx += theSprite.getWidth() + 2;
		}
	}

	/**
	 * Background and captions are reloaded from resources on each call; the five scores follow in
	 * rows 18 px apart starting at y 70.
	 */
	private void paintHighScore(Graphics buffG)
	{
		try {
			Image image = Image.createImage(sInstrF);
			buffG.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
			image = Image.createImage(sPuntosTi);
			buffG.drawImage(image,
				0,
				3,
				Graphics.LEFT | Graphics.TOP);
			image = Image.createImage(sPuntosTe);
			buffG.drawImage(image,
				40,
				70,
				Graphics.LEFT | Graphics.TOP);
		} catch (Exception e) {
		}

		paintNumber(buffG, iSpriteSmallNums, 100, 70, HighScorePoints[0], 5);
		paintNumber(buffG, iSpriteSmallNums, 100, 70 + 18, HighScorePoints[1], 5);
		paintNumber(buffG, iSpriteSmallNums, 100, 70 + 18 * 2, HighScorePoints[2], 5);
		paintNumber(buffG, iSpriteSmallNums, 100, 70 + 18 * 3, HighScorePoints[3], 5);
		paintNumber(buffG, iSpriteSmallNums, 100, 70 + 18 * 4, HighScorePoints[4], 5);
	}

	private void paintFinal(Graphics buffG) {
		try {
			Image image = Image.createImage(sFinal);
			buffG.drawImage(image,
				0,
				0,
				Graphics.LEFT | Graphics.TOP);
		} catch (Exception e) {
		}
	}

	/**
	 * Centres the score panel 10 px below the middle and writes the activity points and time bonus
	 * with 2 digits each and the running total with 4.
	 */
	private void paintPuntos(Graphics buffG, int PuntosPant, int Puntostime) {
		try {
			Image image = Image.createImage(sInstrF);
			buffG.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
			image = Image.createImage(sPuntosPastilla);
			int posx = W / 2 - image.getWidth() / 2;
			int posy = H / 2 - image.getHeight() / 2 + 10;
			buffG.drawImage(image,
				posx,
				posy,
				Graphics.LEFT | Graphics.TOP);

			paintNumber(buffG, iSpriteBigNums, posx + 80, posy + 36, PuntosPant, 2);
			paintNumber(buffG, iSpriteBigNums, posx + 80, posy + 36 + 25, Puntostime, 2);
			paintNumber(buffG, iSpriteBigNums, posx + 80, posy + 36 + 51, GamePuntos, 4);
		} catch (Exception e) {
		}
	}

	private void paintAcerca(Graphics buffG) {
		try {
			Image image = Image.createImage(sInstrF);
			buffG.drawImage(image,
					0,
					0,
					Graphics.LEFT | Graphics.TOP);
			image = Image.createImage(sAcercaTi);
			buffG.drawImage(image,
				0,
				3,
				Graphics.LEFT | Graphics.TOP);
			image = Image.createImage(sAcercaTe);
			buffG.drawImage(image,
				10,
				42,
				Graphics.LEFT | Graphics.TOP);
		} catch (Exception e) {
		}
	}

	private void paintInstr(Graphics buffG) {
		try {
			Image image = Image.createImage(sInstrF);
			buffG.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
			image = Image.createImage(sInstrTi);
			buffG.drawImage(image, 0, 3, Graphics.LEFT | Graphics.TOP);
			image = Image.createImage(sInstrTe);
			buffG.drawImage(image, 10, 42, Graphics.LEFT | Graphics.TOP);
		} catch (Exception e) {
		}
	}

	/**
	 * Maps tiredness 0 to 100 onto a 5 to 95 percent bar, for example 50 gives 50 * 90 / 100 + 5 =
	 * 50; the running score is drawn on the same strip.
	 */
	private void paintBarraH( Graphics buffG, int cansancio )
	{
		int pos_x = 0;
		int pos_y = 0;
		int percen = cansancio * 90 / 100 + 5;

		// La barra se pinta en la parte inferior de la pantalla.

		pos_x = 0;
		pos_y = H - iBarraH.getHeight();

		buffG.drawImage(iBarraH, pos_x, pos_y, Graphics.LEFT | Graphics.TOP);

		paintNumber(buffG, iSpriteSmallNums, pos_x+49, pos_y+24, GamePuntos, 5);

		pos_x = 99;
		pos_y += 23;

		// Clip to one half-height row and draw the sheet shifted up by half its height: the lower
		// half of the sheet fills the full bar as background.
		buffG.setClip(
				pos_x,
				pos_y,
				iBarraHColor.getWidth(),
				iBarraHColor.getHeight() / 2
		);
		buffG.drawImage(
				iBarraHColor,
				pos_x,
				pos_y-iBarraHColor.getHeight() / 2,
				Graphics.LEFT | Graphics.TOP
		);
		// Narrower clip of percen percent of the width shows the sheet's upper half as the fill;
		// with a 100 px sheet and percen 50 it covers 50 px.
		buffG.setClip(
				pos_x,
				pos_y,
				iBarraHColor.getWidth() * percen / 100,
				iBarraHColor.getHeight() / 2
		);
		buffG.drawImage(
				iBarraHColor,
				pos_x,
				pos_y,
				Graphics.LEFT | Graphics.TOP
		);
		// Clip reset before the marker, which sits at the end of the fill.
		buffG.setClip(0, 0, W, H);
		buffG.drawImage(
				iBarraHFlecha,
				pos_x + iBarraHColor.getWidth() * percen / 100,
				pos_y,
				Graphics.LEFT | Graphics.TOP
		);
	}

	/**
	 * Same 5 to 95 percent mapping as paintBarraH, drawn as a vertical bar on the right that fills
	 * from the bottom.
	 */
	private void paintBarraV( Graphics buffG, int progreso )
	{
		int pos_x = 0;
		int pos_y = 0;
		int percen = progreso * 90 / 100 + 5;

		// The objectives sheet holds four columns; clipping to one column and shifting the sheet
		// left by its index shows eating for column 0, gymnastics 1, breathing 2 and dancing 3;
		// other acts draw no column.
		pos_x = W - iBarraV.getWidth()/4;
		pos_y = (H-iBarraH.getHeight())/5;

		buffG.setClip(
				pos_x,
				pos_y,
				iBarraV.getWidth()/4,
				iBarraV.getHeight()
		);
		switch( GameAct )
		{
		case GAME_GIMNASIA:
			buffG.drawImage(
					iBarraV,
					pos_x-iBarraV.getWidth()/4*1,
					pos_y,
					Graphics.LEFT | Graphics.TOP
			);
			break;
		case GAME_RESPIRAR:
			buffG.drawImage(
					iBarraV,
					pos_x-iBarraV.getWidth()/4*2,
					pos_y,
					Graphics.LEFT | Graphics.TOP
			);
			break;
		case GAME_COMER:
			buffG.drawImage(
					iBarraV,
					pos_x-iBarraV.getWidth()/4*0,
					pos_y,
					Graphics.LEFT | Graphics.TOP
			);
			break;
		case GAME_BAILAR:
			buffG.drawImage(
					iBarraV,
					pos_x-iBarraV.getWidth()/4*3,
					pos_y,
					Graphics.LEFT | Graphics.TOP
			);
			break;
		}

		pos_x += 10;
		pos_y += 3;


		buffG.setClip(
				pos_x,
				pos_y,
				iBarraVColor.getWidth()/2,
				iBarraVColor.getHeight()
		);
		// The right half of the colour sheet, shown through a half-width clip, is the full-height
		// background.
		buffG.drawImage(
				iBarraVColor,
				pos_x-iBarraVColor.getWidth()/2,
				pos_y,
				Graphics.LEFT | Graphics.TOP
		);
		// The clip starts (100 - percen) percent down, so the left half of the sheet shows only in
		// the lower part; with an 80 px sheet and percen 50 the fill starts 40 px down and is 40
		// px tall.
		buffG.setClip(
				pos_x,
				pos_y+iBarraVColor.getHeight()*(100-percen)/100,
				iBarraVColor.getWidth()/2,
				iBarraVColor.getHeight()*percen/100
		);
		buffG.drawImage(
				iBarraVColor,
				pos_x,
				pos_y,
				Graphics.LEFT | Graphics.TOP
		);

		buffG.setClip(0, 0, W, H);
		buffG.drawImage(
				iBarraVFlecha,
				pos_x,
				pos_y+iBarraVColor.getHeight()*(100-percen)/100,
				Graphics.LEFT | Graphics.TOP
		);
	}

	/**
	 * Shows time as two big digits over the clock image; time must be 0 to 99.
	 */
	private void paintReloj( Graphics buffG, int time )
	{
		buffG.drawImage(iReloj,0,0,Graphics.LEFT|Graphics.TOP);

		iSpriteBigNums.setAnimAct(time/10);
		iSpriteBigNums.render( buffG, 10, 5 );
		iSpriteBigNums.setAnimAct(time%10);
		iSpriteBigNums.render( buffG, 10+iSpriteBigNums.getWidth()+2, 5 );

	}

	/**
	 * Draws the current screen and also makes the transitions that depend on GameCount or on
	 * GameState 2; screens drawn only while firstRender is set are not redrawn on later calls.
	 */
	public void paint(Graphics buffG) {
		switch( Mode )
		{
		case MODE_PRESENT02:
			if(firstRender)
			{
				firstRender = false;
				
				// Logo de presentación
				buffG.setColor(212,0,27);
				buffG.fillRect(0,0,W,H);
				try {
					Image logopmix = Image.createImage(sPMix);
					buffG.drawImage(logopmix,
							(W-logopmix.getWidth())/2,
							(H-logopmix.getHeight())/2,
							Graphics.LEFT | Graphics.TOP);
				} catch (Exception e) {
				}
			}
			// Ends after 150 ticks, or at once after any key, since keyPressed zeroes GameCount
			// outside the game.
			if( GameCount <= 0 )
			{
				GameCount = GAME_TIMEOUT;
				Mode = MODE_OPTIONS;
				firstRender = true;
				ClearKeyboard();
			}
			break;
		case MODE_PERSONAJE:
			// Re-arms the countdown, so the per-tick decrement keeps changing its parity for the
			// animation below.
			if (GameCount == 0) {
				GameCount = GAME_TIMEOUT;
			}
			if (firstRender) {
				firstRender = false;
				Pers1.setAnimAct(PERS_QUIETO);
				Pers1.first();
				Pers1.next();
				Pers2.setAnimAct(PERS_QUIETO);
				Pers2.first();
				Pers2.next();
				Pers = Pers1;
			}

			// The highlighted character advances a frame every second tick while the other is held
			// on its idle frame; Pers follows the highlight and is the character used in the game.
			if( GameState == 0 ) // 0 es la niña 1, 1 la niña 2
			{
				Pers = Pers1;
				if (GameCount % 2 == 0) {
					Pers1.next();
				}
				Pers2.setAnimAct(PERS_QUIETO);
				Pers2.first();
				Pers2.next();
			} else if( GameState == 1 ) {
				Pers = Pers2;
				if (GameCount % 2 == 0) {
					Pers2.next();
				}
				Pers1.setAnimAct(PERS_QUIETO);
				Pers1.first();
				Pers1.next();
			}
			buffG.drawImage(iFondoEntrada, 0, 0, Graphics.LEFT|Graphics.TOP);
			buffG.drawImage(
					iPersBarra,
					0,
					H-iPersBarra.getHeight(),
					Graphics.LEFT|Graphics.TOP
			);
			Pers1.render(buffG, W/3-Pers1.getWidth()/2, 85);
			Pers2.render(buffG, W-W/3-Pers1.getWidth()/2, 85);
			// The faces image holds two halves; clipping to one half and shifting by GameState
			// halves selects the highlighted face.
			buffG.setClip(
					6,
					H - iPersBarra.getHeight() + 5,
					iPersCaretos.getWidth()/2,
					iPersCaretos.getHeight()
			);
			buffG.drawImage(
					iPersCaretos,
					6 - iPersCaretos.getWidth()/2 * GameState,
					H - iPersBarra.getHeight() + 5,
					Graphics.LEFT | Graphics.TOP
			);
			buffG.setClip(0,0,W,H);

			// Fire during selection leaves GameState at 2, and the game starts here on the same
			// frame.
			if( GameState == 2 ) // Indica la elección de un pj
			{
				GameCount = GAME_TIMEOUT;
				Mode = MODE_JUEGO;
				GameAct = GAME_NIVEL;
				GameIndex = 0;
				GameState = 0; // Precondición
				GameCansancio = 0;
				GameContadorFase = 0;
				firstRender = true;
				ClearKeyboard();
			}
			break;
		case MODE_JUEGO:
			switch( GameAct ) {
			case GAME_NIVEL:
				if (firstRender) {
					buffG.drawImage(iFondoEntrada, 0, 0, Graphics.LEFT|Graphics.TOP);
					try {
						Image image = Image.createImage(sNivel);
						buffG.drawImage(
								image,
								0,
								H/2-image.getHeight()/2,
								Graphics.LEFT | Graphics.TOP
						);
						// Level drawn as two digits, tens then units.
						iSpriteBigNums.setAnimAct(GameNivel/10);
						iSpriteBigNums.render(
								buffG,
								115,
								2+H/2-image.getHeight()/2);
						iSpriteBigNums.setAnimAct(GameNivel%10);
						iSpriteBigNums.render(
								buffG,
								115+iSpriteBigNums.getWidth()+2,
								2+H/2-image.getHeight()/2);
					} catch (Exception e) {
					}
					firstRender = false;
					paintBarraH(buffG, GameCansancio);
				}
				break;
			case GAME_ENTRADA:
				if(firstRender) {
					firstRender = false;
					Pers.setAnimAct(PERS_QUIETO);
					Pers.first();
					Pers.next();
				}

				buffG.drawImage(iFondoEntrada, 0, 0, Graphics.LEFT|Graphics.TOP);

				// Se muestran las instrucciones de la actividad elegida.
				if (GameCount < GAME_TIMEOUT-2) {
					Instr.setAnimAct(GameState);
					Instr.first();

					Instr.render(
							buffG,
							W/2-Instr.getWidth()/2,
							H/2-Instr.getHeight()/2
					);
				}

				buffG.setClip(0,0,W,H);

				// AQUI SE PINTA EL CANSANCIO
				paintBarraH(buffG, GameCansancio);
				break;
			case GAME_GIMNASIA:
				if(firstRender) {
					// Starts the activity clock on the first frame; GameState -1 makes the next
					// tick pick the first move.
					reloj.Init();
					firstRender = false;
					Pers.setAnimAct(PERS_GIMNASIA1);
					Pers.first();
					Pers.next();
					Poti.setAnimAct(POTI_GIMNASIA1);
					Poti.first();
					Poti.next();
					// -1 indica que hay que elegir un movimiento al azar.
					GameState = -1;
					GameStatePers = 0; // Precondición
				}

				buffG.drawImage(iFondoGimnasio, 0, 0, Graphics.LEFT|Graphics.TOP);

				// AQUI SE PINTA EL CANSANCIO
				paintBarraH(buffG, GameCansancio);

				// Progreso de la prueba en la barra vertical.
				paintBarraV(buffG, GameContadorFase);

				// AQUI SE PINTAN LAS DOS IMAGENES
				Pers.render(buffG, W-W/3-Pers.getWidth()/2+9, 83);
				Poti.render(buffG, W/3-Pers.getWidth()/2-9, 83);

				// The arrow sheet holds four columns; move 0 shows column 2 and move 1 column 0,
				// and only while the helper's move is playing.
				buffG.setClip(
						W/3-Pers.getWidth(),
						100,
						iFlechas.getWidth()/4,
						iFlechas.getHeight()
				);
				if( GameState > 0 && GimnasiaMov == POTI_GIMNASIA1 ) {
					buffG.drawImage(
							iFlechas,
							W/3-Pers.getWidth()-iFlechas.getWidth()/4*2,
							100,
							Graphics.LEFT | Graphics.TOP
					);
				} else if( GameState > 0 && GimnasiaMov == POTI_GIMNASIA2 ) {
					buffG.drawImage(
							iFlechas,
							W/3-Pers.getWidth()-iFlechas.getWidth()/4*0,
							100,
							Graphics.LEFT | Graphics.TOP
					);
				}
				buffG.setClip(0,0,W,H);

				paintReloj( buffG, reloj.GetSecs(15-GameNivel) );
				break;
			case GAME_RESPIRAR:
				if(firstRender) {
					reloj.Init();
					firstRender = false;
					Pers.setAnimAct(PERS_RESPIRA);
					Pers.first();
				}

				buffG.drawImage(iFondoEnsayo, 0, 0, Graphics.LEFT|Graphics.TOP);

				// AQUI SE PINTA EL CANSANCIO
				paintBarraH(buffG, GameCansancio);

				// Progreso de la prueba en la barra vertical.
				paintBarraV(buffG, GameContadorFase);

				Pers.render(buffG, 75, 108);

				paintReloj( buffG, reloj.GetSecs(10-GameNivel) );
				break;
			case GAME_COMER:
				if(firstRender) {
					reloj.Init();
					firstRender = false;
					Pers.setAnimAct(PERS_COME);
					Pers.first();
				}

				buffG.drawImage(iFondoComedor, 0, 0, Graphics.LEFT|Graphics.TOP);

				// AQUI SE PINTA EL CANSANCIO
				paintBarraH(buffG, GameCansancio);

				// Progreso de la prueba en la barra vertical.
				paintBarraV(buffG, GameContadorFase);

				Pers.render(buffG, W/2-Pers.getWidth()/2, 108);

				paintReloj( buffG, reloj.GetSecs(10-GameNivel) );
				break;
			case GAME_BAILAR:
				if(firstRender) {
					// Cálculo de los movimientos a realizar por parte de la poti.
					Random r = new Random();
					// All ten moves are drawn here once per entrance to the dance activity.
					for( int idx = 0; idx < 10; idx++ ) {
						BailaMovs[idx] = Math.abs(r.nextInt()) % 4;
					}
					// The first dance round has as many moves as the level, up to the ten the
					// array holds. All ten moves are drawn now, so later rounds extend the same
					// sequence.
					NumBailaMovs = Math.min(GameNivel, 10);
					BailaMode = 0; // Empieza a bailar.
					CurrentMov = 0; // Movimiento 0 de los NumBailaMovs
					GameState = 1;
					// BailaMovs values 0 to 3 plus POTI_BAILA1 (2) select POTI_BAILA1 to
					// POTI_BAILA4, in tick() too.
					Poti.setAnimAct(POTI_BAILA1+BailaMovs[CurrentMov]);
					Poti.first();
					reloj.Init();
					firstRender = false;
					Pers.setAnimAct(PERS_QUIETO);
					Pers.first();
					Pers.next();
				}

				buffG.drawImage(iFondoGimnasio, 0, 0, Graphics.LEFT|Graphics.TOP);

				// AQUI SE PINTA EL CANSANCIO
				paintBarraH(buffG, GameCansancio);

				// Progreso de la prueba en la barra vertical.
				paintBarraV(buffG, GameContadorFase);

				// AQUI SE PINTAN LAS DOS IMAGENES
				Poti.render(buffG, W/3-Pers.getWidth()/2-9, 83);
				// Arrow for the current move while the helper dances: move 0 shows column 2, move
				// 1 column 1, move 2 column 0 and move 3 column 3, matching keys 4, 2, 6 and 8 in
				// tick().
				buffG.setClip(
						W/3,
						100,
						iFlechas.getWidth()/4,
						iFlechas.getHeight()
				);
				if( BailaMode == 0 && BailaMovs[CurrentMov] == 0 ) {
					buffG.drawImage(
							iFlechas,
							W/3-iFlechas.getWidth()/4*2,
							100,
							Graphics.LEFT | Graphics.TOP
					);
				} else if( BailaMode == 0 && BailaMovs[CurrentMov] == 1 ) {
					buffG.drawImage(
							iFlechas,
							W/3-iFlechas.getWidth()/4*1,
							100,
							Graphics.LEFT | Graphics.TOP
					);
				} else if( BailaMode == 0 && BailaMovs[CurrentMov] == 2 ) {
					buffG.drawImage(
							iFlechas,
							W/3-iFlechas.getWidth()/4*0,
							100,
							Graphics.LEFT | Graphics.TOP
					);
				} else if( BailaMode == 0 && BailaMovs[CurrentMov] == 3 ) {
					buffG.drawImage(
							iFlechas,
							W/3-iFlechas.getWidth()/4*3,
							100,
							Graphics.LEFT | Graphics.TOP
					);
				}
				buffG.setClip(0,0,W,H);

				Pers.render(buffG, W-W/3-Pers.getWidth()/2+9, 83);
				break;
			case GAME_PUNTOS:
				if(firstRender) {
					firstRender = false;
					paintPuntos(buffG, GamePuntosPant, GamePuntosTime);
				}
				break;
			}
			break;
		case MODE_FINAL:
			if( firstRender )
			{
				// Drawn once; the score is ranked when GameCount runs out or a key zeroes it.
				System.gc();
				firstRender = false;
				paintFinal( buffG );
			}
			if(GameCount <= 0)
			{
				// Debe entrarse al highscore para insertar los nuevos puntos
				// si es que ha habido algún high score...
				InsertHighScore(GamePuntos);
				GameCount = GAME_TIMEOUT;
				Mode = MODE_HIGHSCORE;
				firstRender = true;
				ClearKeyboard();
			}
			break;
		case MODE_OPTIONS:
			if(firstRender) {
				firstRender = false;
				buffG.setColor(255, 255, 255);
				buffG.fillRect(0,0,W,H);
				try {
					Image portada = Image.createImage(sPortada);
					buffG.drawImage(
							portada,
							0, 0,
							Graphics.LEFT|Graphics.TOP);
				} catch (Exception e) {}
			}
			// The option graphic is drawn on every frame, over the cover drawn once.
			pxoptions.draw(buffG,85,126);
			break;
		case MODE_INSTR:
			if( firstRender )
			{
				System.gc();
				firstRender = false;
				paintInstr( buffG );
			}
			break;
		case MODE_ACERCA:
			if( firstRender )
			{
				System.gc();
				firstRender = false;
				paintAcerca( buffG );
			}
			break;
		case MODE_HIGHSCORE:
			if( firstRender )
			{
				// Saves the list each time this screen opens, also when it is opened from the menu
				// with the list unchanged.
				SaveRecord();
				firstRender = false;
				paintHighScore( buffG );
			}
			break;
		}
	}

	/**
	 * Outside the game any key press ends the current timed screen by zeroing GameCount; key
	 * repeats do not.
	 */
	public synchronized void keyPressed(int keyCode) {
		if( Mode != MODE_JUEGO ) // Fuera del juego cualquier tecla acaba la espera.
			GameCount = 0;
		keyProc(keyCode);
	}

	public void keyRepeated(int keyCode) {
		keyProc(keyCode);
	}

	/**
	 * Maps device and game key codes to actions: on menu screens it acts at once and on other
	 * screens it raises the flags that tick() reads.
	 */
	public synchronized void keyProc(int keyCode) {

		switch (keyCode) {
		case -6:// right soft key
			// Opens the options from any other screen, remembering it in ModeOld.
			if( Mode != MODE_OPTIONS )
			{
				ModeOld = Mode;
				Mode = MODE_OPTIONS; // Responde al push/select de menú
				firstRender = true;
			}
			break;
		case -5:// fire
		case Canvas.FIRE:
			if( Mode == MODE_OPTIONS )
			{
				switch( pxoptions.push() )
				{
				case pxOptionsGraph.OPTION_NUEVA_PARTIDA: // Jugar
					GameCount = GAME_TIMEOUT;
					GameState = 0; // Precondición del modo personaje
					Mode = MODE_PERSONAJE; // Responde al push/select de menú
					firstRender = true;
					ClearKeyboard();
					// Makes sure the loop thread runs; if one is already registered nothing new
					// starts.
					resume();
					break;
				case pxOptionsGraph.OPTION_INSTR: // Instrucciones
					firstRender = true;
					Mode = MODE_INSTR;
					ClearKeyboard();
					break;
				case pxOptionsGraph.OPTION_ACERCA: // Acerca de
					firstRender = true;
					Mode = MODE_ACERCA;
					ClearKeyboard();
					break;
				case pxOptionsGraph.OPTION_PUNTUACIONES: // Puntuaciones
					firstRender = true;
					Mode = MODE_HIGHSCORE;
					ClearKeyboard();
					break;
				case pxOptionsGraph.OPTION_SALIR: // Salir
					padre.exitRequested();
					break;
				}
			}
			else if( Mode == MODE_INSTR )
			{
				// Returns to the screen the soft key left, or the options when none was recorded,
				// with a fresh timeout.
				firstRender = true;
				Mode = ModeOld;
				GameCount = GAME_TIMEOUT;
			}
			else if( Mode == MODE_ACERCA )
			{
				firstRender = true;
				Mode = ModeOld;
				GameCount = GAME_TIMEOUT;
			}
			else if( Mode == MODE_HIGHSCORE )
			{
				firstRender = true;
				GameCount = GAME_TIMEOUT;
				Mode = MODE_OPTIONS; // Responde al push/select de menú
				ClearKeyboard();
			}
			else
				Press_Fire = true;
			System.out.println( Mode );
			break;
		case -4:// right
		case Canvas.KEY_NUM6:
			// In the options, direction keys also move the selection and request a redraw of the
			// cover; the key flag is raised in every mode.
			if( Mode == MODE_OPTIONS )
			{
				firstRender = true;
				pxoptions.next();
			}
			Press_6 = true;
			break;
		case -3:// left
		case Canvas.KEY_NUM4:
			if( Mode == MODE_OPTIONS )
			{
				firstRender = true;
				pxoptions.prev();
			}
			Press_4 = true;
			break;
		case -2:// down
		case Canvas.KEY_NUM8:
			if( Mode == MODE_OPTIONS )
			{
				firstRender = true;
				pxoptions.next();
			}
			Press_8 = true;
			break;
		case -1:// up
		case Canvas.KEY_NUM2:
			if( Mode == MODE_OPTIONS )
			{
				firstRender = true;
				pxoptions.prev();
			}
			Press_2 = true;
			break;
		case Canvas.KEY_NUM1:
			Press_1 = true;
			break;
		case Canvas.KEY_NUM3:
			Press_3 = true;
			break;
		case Canvas.KEY_NUM5:
			// El 5 también se comporta como el fuego.
			Press_5 = true;
			Press_Fire = true;
			break;
		case Canvas.KEY_NUM7:
			Press_7 = true;
			break;
		case Canvas.KEY_NUM9:
			Press_9 = true;
			break;

		default:
			break;
		}
	}
	
}

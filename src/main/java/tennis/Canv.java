/*
 * Runs a tennis match between one keypad player and one computer player on an MIDP Canvas. The
 * constructor starts a thread whose run() sets up an offscreen buffer capped at 128x160, shows a
 * splash, loads the menu images and then alternates between the menu loop and match frames. Each
 * match frame reads key flags written by keyPressed and keyReleased, moves the computer, steps
 * integer ball physics in court units, projects positions to pixels through trasf3d, refers the
 * point in checkPoint, draws score panels and copies the buffer to the screen, paced by Sync.
 * Sprites live in fixed Bob slots, and trasf3d returns its result in the shared myarr. The flags
 * servFlag, servendo and punto mark the serve, rally and point-shown phases.
 */
package tennis;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.iMidlet;

/**
 * The game thread runs run() and every game method, while the UI thread calls paint, keyPressed
 * and keyReleased. KeyState and the offscreen image are therefore shared between the two threads.
 */
public class Canv extends Canvas implements Runnable
{ 
  /**
   * Set at the end of each Sync call; the next Sync measures the frame's work from this instant.
   */
  long StartTime;
  /**
   * Running time balance for Sync in milliseconds. A positive value means the loop is ahead of
   * schedule and may wait; a negative value means it is behind and frames are skipped.
   */
  int CompTime;
  int AuxTime;
  boolean FirstPaint = false;
  boolean demo = false;
  boolean demoend = false;
  int democ = 0;
  int loadCounter = 0;
  int panelX = 0;
  int menuX = 0;
  int inc = 0;
  int Yvar = 0;
  int Lamp = 0;
  boolean matchwon=false;
  boolean setwon=false;
  int probCount=0;
  int maxCount = 0;
  /**
   * True from servizio until CheckKey acts on the serve key (7). While it is true, HandleHuman
   * keeps player 0 on the serving half of the court.
   */
  boolean servendo=true; 
  /**
   * Counts the frames the computer has waited to serve; ServizioBiondo presses 7 for it when this
   * reaches 60.
   */
  int waitServe=0;
  int nPubb=0;
  int CurrTimeFrame;
  int TimeFrame=4;
  boolean init=false;
  
  public boolean tieBreak=false;
  public int lungh=0;
  /**
   * Extra frames the point panel stays up after frame 40; games() sets it to 10.
   */
  public int limit=0;
  public int winner=0;
  public int campoIcon=0;
  public int level=0;
  boolean gamewon=false;
  int nCounter=0;
  int fireX, giocoY;
  public String stato;
  int randomBend;
  
  public boolean contact=false;
  
  /**
   * Index (0 or 1) into human of the player whose turn it is to serve.
   */
  public int servitore=0;
  /**
   * Serving side, 0 or 1. servizio derives it from the parity of the total points and uses it to
   * place the players, and checkPoint uses it to pick the service box.
   */
  public int dxsn;
  /**
   * Index of the player who won the last point. punto reads this rather than its own argument, so
   * callers set it before calling punto; view uses it to blink the winner's icon.
   */
  public int nHumPass;
  boolean punto=false;
  public long startTime;
  public boolean drawing;
  /**
   * Predicted landing spot in court units, written by mirino on every physics step. HandleMirino
   * later replaces both fields with screen pixels, so anything that needs the court values must
   * run before HandleMirino within a frame.
   */
  public int mirinoX;
  public int mirinoZ;
  boolean servFlag=false;
  int localIncr;
  /**
   * Sideways spin. diagonale grows it in steps of 4 for player 0 or sets it from randomBend for
   * the computer, and CheckHit turns it into ball.Vx.
   */
  public int driCounter=0;
  public Random random = new Random();
  /**
   * Projection scratch values; trasf3d resets all of them on each call.
   */
  public int x0,y0,z0,c1x,c1y,c2,dx,dy;
  /**
   * Output of trasf3d, reused by every call, so both entries must be copied before the next
   * projection.
   */
  public int[] myarr = new int[2];
  private final MIDlet1 midlet;
  public boolean exitFlag = false;
  public Graphics h;
  public Image offscreen;
  public Thread AniThread = new Thread(this); //multithreading
  public int panelCounter=0;
  /**
   * Shared loop index of loadKey, AnyKey, AnyKeyPressed and ResetKeys. Because it is a field,
   * these loops must not call one another.
   */
  public int i=0;
  public int CompX = 1;
  public int MaxX;
  public int MaxY;
  /**
   * Scroll offsets in pixels, recomputed each frame in run and added to every sprite and line
   * position.
   */
  public int MyX,MyY,XScr=0,YScr=0;
  /**
   * Indexed by the absolute key code. MIDP number keys and KEY_POUND land at their character
   * codes, and negative device codes fold onto small indices, which is why indices 1 to 5 are
   * checked beside the number keys. Codes of 80 or more are dropped.
   */
  public volatile boolean[] KeyState=new boolean[80];
  /**
   * Image slots: 0 is the court, 3 the net, 4 to 6 the menu court icons and 10 the splash. Slots
   * 11 to 30 hold player 0's animation frames and 31 to 50 the same frames for player 1, offset by
   * 20, which HandleHuman relies on. Slots from 60 up hold panel and ball effects.
   */
  public Image[] Bob = new Image[70];
  public Human[] human = new Human[2];
  public Ball ball,ombra;
  /**
   * Pixel offsets that centre the capped buffer on a larger screen; paint and UpdateIMC use them.
   */
  int Ax=0;
  int Ay=0;
  /**
   * Lets paint clear the whole screen once, so the border outside the buffer stays black.
   */
  boolean first=true;
  public int incr=0;
  
  /**
   * True while the menu is active. When it is set, CheckKey maps 1, 4, 0 and # to menu actions;
   * otherwise they move player 0.
   */
  boolean FlagMenu=true;
  Runtime rt;
  /**
   * Must run before any drawing because it creates h. Sizes above 128x160 are capped and centred:
   * on a 176x208 screen this gives Ax=24, Ay=24, MaxX=128 and MaxY=160, and the menu row spacing
   * Yvar is then 160/6=26.
   */
  public void InitScreen()
  { this.setFullScreenMode(true);
    Thread.yield();
    rt=Runtime.getRuntime(); 
    MaxX=this.getWidth();
    MaxY=this.getHeight();
    if(MaxX > 128){Ax=(MaxX-128)>>1;MaxX=128;}
    if(MaxY > 160){Ay=(MaxY-160)>>1;MaxY=160;}  
    loadCounter=100;
    fireX=MaxX;
    giocoY=MaxY;
    Yvar=MaxY/6; 
    offscreen=Image.createImage(MaxX,MaxY);
    h=offscreen.getGraphics();
    h.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL));
    h.setColor(250,70,90); 
  }
  /**
   * Loads the menu images, then sets init so that loadBob stops redrawing the splash. Bob[10] is
   * released only after these loads, because while init is false loadBob draws slot 10 after each
   * image.
   */
  public void CaricaBobMenu()
  {
loadBob(4,"/campi/campo1b.png");
loadBob(5,"/campi/campo2b.png"); 
loadBob(6,"/campi/campo3b.png");
loadBob(60,"/effect/moro+.png");
loadBob(61,"/effect/biond+.png");
loadBob(62,"/effect/palla.png");
loadBob(66,"/effect/pallafuoco.png");
loadBob(68,"/effect/Menu_01.png");
Bob[10]=null;
init=true;
  }
/**
 * Frees the menu-only images before the match sprites are loaded. The effect slots 60, 61, 62 and
 * 66 stay loaded because the match panels draw them.
 */
public void deallMenu()
{ 
  Bob[4]=null;Bob[5]=null;Bob[6]=null;
  Bob[10]=null;
  Bob[68]=null;
  System.gc();rt.gc();
}
/**
 * Swaps the menu images for match sprites, places both players, the ball and its shadow, and
 * starts the first serve. A failed image load is printed, and the set-up below still runs.
 */
public void CaricaBobGioco()
{  
mex("loading...");   
try
{   
deallMenu();
loadBob(0,"/campi/campo1.png");
System.gc();rt.gc();
loadBob(3,"/campi/rete.png");
//------------ IN CUI RESTA FERMO ------------------
loadBob(11,"/attesa/attesa1.png");
loadBob(12,"/attesa/attesa2.png");
loadBob(13,"/attesa/attesa3.png");
loadBob(14,"/attesa/attesa4.png");
loadBob(15,"/attesa/attesa5.png");
System.gc();
//------------ CAMMINA -------------------------------------
loadBob(16,"/cammina/cammina1.png");
loadBob(17,"/cammina/cammina2.png");
//------------ SERVIZIO -----------------------------------
loadBob(20,"/servizio/servizio1.png");
loadBob(21,"/servizio/servizio2.png");
loadBob(22,"/servizio/servizio3.png");
loadBob(23,"/servizio/servizio4.png");
//------------ DRITTO -------------------------------------
loadBob(24,"/dritto/dritto1.png");
loadBob(25,"/dritto/dritto2.png");
loadBob(26,"/dritto/dritto3.png");
loadBob(27,"/dritto/dritto4.png");
//------------ ROVESCIO -----------------------------------
loadBob(28,"/rovescio/rovescio1.png");
loadBob(29,"/rovescio/rovescio2.png");
loadBob(30,"/rovescio/rovescio3.png");
//------------ HUMAN 2 IN CUI RESTA FERMO ------------------
loadBob(31,"/attesa2/attesa1.png");
loadBob(32,"/attesa2/attesa2.png");
loadBob(33,"/attesa2/attesa3.png");
loadBob(34,"/attesa2/attesa4.png");
loadBob(35,"/attesa2/attesa5.png");
rt.gc();
//------------ HUMAN 2 CAMMINA -----------------------------
loadBob(36,"/cammina2/cammina1.png");
loadBob(37,"/cammina2/cammina2.png");
//------------ HUMAN 2 SERVIZIO----------------------------
loadBob(40,"/servizio2/servizio1.png");
loadBob(41,"/servizio2/servizio2.png");
loadBob(42,"/servizio2/servizio3.png");
loadBob(43,"/servizio2/servizio4.png");
rt.gc();
//------------ HUMAN 2 DRITTO ------------------------------
loadBob(44,"/dritto2/dritto1.png");
loadBob(45,"/dritto2/dritto2.png");
loadBob(46,"/dritto2/dritto3.png");
loadBob(47,"/dritto2/dritto4.png");
rt.gc();
//------------ HUMAN 2 ROVESCIO -----------------------------
loadBob(48,"/rovescio2/rovescio1.png");
loadBob(49,"/rovescio2/rovescio2.png");
loadBob(50,"/rovescio2/rovescio3.png"); 


loadBob(63,"/effect/palla.png");
loadBob(64,"/effect/ombra.png");
loadBob(65,"/effect/mirino.png");    
} 
catch(Exception ex)
{                               
  System.out.println(ex.toString());}
 
try
{  
 human[0]=new Human(); 
 human[0].comporta=1;       
 human[0].xs=-2000;
 human[0].zs=-12000;
 // trasf3d returns its result in myarr, so both entries are copied at once.
 trasf3d(human[0].xs,0,human[0].zs);human[0].x=myarr[0];human[0].z=myarr[1];
 human[0].CurrFrame=11;
 human[0].CurrTimeFrame=4;
 human[0].TimeFrame=4;
 human[0].counter=0;
 human[0].umano=true;
 human[0].hit=false;
 human[0].lastHit=false;
 human[0].serve=true;
 human[0].nserv=0;
 human[0].games=0;
 human[0].sets=0;
 
 // The position, speed and height set here are replaced by servizio(0) below.
 ball=new Ball(63);
 ball.hit=false;
 ball.xs=0;
 ball.zs=11000;
 trasf3d(ball.xs,0,ball.zs);ball.x=myarr[0];ball.z=myarr[1];
 ball.Vx=0;ball.Vz=800;ball.Vy=4000;
 ball.ys=1500;
  
 ombra=new Ball(64); 
 ombra.xs=ball.xs;
 ombra.zs=ball.zs;
 trasf3d(ombra.xs,0,ombra.zs);
 ombra.x=myarr[0];
 ombra.z=myarr[1];
 //------------------------------ HUMAN 2 -------------------
 human[1]=new Human();
 human[1].comporta=1;       
 human[1].xs=2000;
 human[1].zs=12500;
 trasf3d(human[1].xs,0,human[1].zs);human[1].x=myarr[0];human[1].z=myarr[1];
 human[1].CurrFrame=31;
 human[1].CurrTimeFrame=4;
 human[1].TimeFrame=4;
 human[1].counter=0;
 human[1].umano=false;
 human[1].hit=false;
 human[1].lastHit=false;
 human[1].serve=false;
 human[1].nserv=0;
 human[1].games=0;
 human[1].sets=0; 
 
 servitore=0;dxsn=0;
 // servizio replaces its argument with servitore, which is 0 here, so player 0 serves first.
 servizio(0); 
 init=true;
}
catch(NullPointerException e){}
}
/**
 * Clears the match flags and drops the court, net and player animation images. The scores in
 * human[] (point, games, sets) are left as they are.
 */
public void deallGioco()
{ tieBreak=false;    
  campoIcon=0;
  level=0;
  lungh=0;  
  gamewon=false;      
  setwon=false;
  contact=false;
  servitore=0;
  dxsn=0;   
  punto=false;
  servFlag=false;    
  driCounter=0;
  panelCounter=0;
  incr=0;
  Bob[0]=null;try
     {
     Bob[3]=null;
     Bob[11]=null;Bob[12]=null;Bob[13]=null;Bob[14]=null;Bob[15]=null;
     Bob[16]=null;Bob[17]=null;
     Bob[20]=null;Bob[21]=null;Bob[22]=null;Bob[23]=null;
     Bob[24]=null;Bob[25]=null;Bob[26]=null;Bob[27]=null;  
     Bob[28]=null;Bob[29]=null;Bob[30]=null; 
         
     Bob[31]=null;Bob[32]=null;Bob[33]=null;Bob[34]=null;Bob[35]=null;
     Bob[36]=null;Bob[37]=null;
     Bob[40]=null;Bob[41]=null;Bob[42]=null;Bob[43]=null;
     Bob[44]=null;Bob[45]=null;Bob[46]=null;Bob[47]=null; 
     Bob[48]=null;Bob[49]=null;
     } 
     catch(Exception e)
     {}
     finally
     {
       System.gc();  
     }
}

/**
 * Loads an image into slot nBob; on failure the slot keeps its previous value. While init is false
 * (start-up only), each call also paints the splash from slot 10 and sleeps one second, so the
 * nine start-up loads hold the splash for about nine seconds. Slot 10 must therefore be the first
 * image loaded.
 */
public void loadBob(int nBob, String path)
{ try
  { 
    try
    { Bob[nBob]=Image.createImage(path);
    }
    catch(NullPointerException e)
    {
    }
  }
  catch(Exception e)
  {}
  
  if(!init)
  { drawing=true;
    h.setColor(0,0,0);
    if(drawing)
    { 
      h.fillRect(0,0,MaxX,MaxY); 
      putBob(10,((MaxX-(Bob[10].getWidth()))>>1),((MaxY-(Bob[10].getHeight()))>>1));
      serviceRepaints(); 
      repaint();
      try{Thread.sleep(1000);}catch(Exception e){}
    }  
  }
}
/**
 * Draws white text with a top anchor. With centre set, x is ignored and the text is centred on
 * MaxX/2. Nothing is drawn on frames Sync has skipped.
 */
public void putString(String message,int x,int y,int r,int g,int b,boolean centre)
{
h.setColor(255,255,255);

  if(!centre)
  { if(drawing)
    { h.drawString(message,x,y,Graphics.TOP|Graphics.LEFT); 
    }
  }
  else
    if(centre)
    { if(drawing)h.drawString(message,(MaxX>>1),y,Graphics.TOP|Graphics.HCENTER);
    }  
}
/**
 * Clears every key flag before the first menu.
 */
public void loadKey()
{ 
for(i=0;i<=KeyState.length-1;i++)
{
 try
 { KeyState[i]=false;
 }
 catch(NullPointerException e)
 { 
 }
}  
}
/**
 * Both overloads draw nothing on frames that Sync has marked as skipped.
 */
public void putBob(int nBob,int x,int y)
{ if(drawing)h.drawImage(Bob[nBob],x,y,Graphics.TOP|Graphics.LEFT); 
}
public void putBob(Image nBob,int x,int y)
{ if(drawing)h.drawImage(nBob,x,y,Graphics.TOP|Graphics.LEFT); 
}
public void SetClipArea(int x1,int y1,int x2,int y2)
{h.setClip(x1,y1,x2,y2);}
/**
 * Runs on the UI thread and only copies the offscreen buffer to (Ax, Ay); all game drawing goes
 * into h on the game thread.
 */
protected void paint(Graphics g)
{ 
  if(first)
  { g.setColor(0,0,0);
    g.fillRect(0,0,this.getWidth(),this.getHeight());
    first=false;
  } 
  if(drawing)
  { g.drawImage(offscreen,Ax,Ay,Graphics.TOP|Graphics.LEFT); 
  }
}     
/**
 * Math.abs folds negative device codes onto small indices, and any code still outside 0..79 is
 * ignored.
 */
protected void keyPressed(int keyCode)
{
  if(Math.abs(keyCode)<KeyState.length)KeyState[Math.abs(keyCode)]=true; 
}
/**
 * Watchdog for a ball left lying on the ground. It counts consecutive frames with ys at 0 while no
 * point is being shown, and on the 11th frame it restarts the serve for servitore. Any frame with
 * the ball in the air resets the count.
 */
public void problem()
{ if(ball.ys==0 & !punto)
  {probCount++;}
  else
  {probCount=0;}
  if(probCount>10)
  {ball.counter=0;
   probCount=0;
   servizio(servitore);
  }
}
/**
 * Consumes the first pressed flag it finds; AnyKeyPressed below only tests the flags.
 */
public boolean AnyKey()
{for(i=0;i<KeyState.length;i++) 
{
if(KeyState[i])
{ KeyState[i]=false;
  return true;
}
}
return false;
} 
public boolean AnyKeyPressed()
{for(i=0;i<KeyState.length;i++) 
{
if(KeyState[i])
{ 
  return true;
}
}
return false;
}
/**
 * Spins on the game thread until every flag is false. Flags clear when keyReleased runs on the UI
 * thread, so each menu press acts only once.
 */
public void ResetKeys()
{ for(i=0;i<KeyState.length;i++)
{while(KeyState[i])
{ 
}
}  
}
protected void keyReleased(int keyCode)
{ if(Math.abs(keyCode)<KeyState.length)KeyState[Math.abs(keyCode)]=false;
}  
/**
 * Serves for the computer. When player 1 holds the serve and it has not yet been struck, it waits
 * 60 frames (about 7.2 s at 120 ms a frame). It then raises the 7 flag as if the key were pressed
 * and fixes the serve power at 3+2*level, giving 3, 5 or 7.
 */
public void ServizioBiondo()
{ if(servitore==0){human[1].serve=false;}
  if(human[1].serve & servendo)
  { human[0].hit=false;
    waitServe++;      
    punto=false;
    if(waitServe>=60)
    { KeyState[KEY_NUM7]=true;
    //----calcola servizio---
      ball.counter=(3+level*2);
      waitServe=0; //reset      
    }    
  }
} 
/**
 * Turns key flags into actions. With FlagMenu set, 1 and 4 move the menu cursor, 0 selects and #
 * quits; in a match they move player 0, 7 serves and # returns to the menu. Flags are read rather
 * than consumed, so a held key acts on every frame, except where ResetKeys waits for its release.
 */
public void CheckKey()
{
 if(!FlagMenu & !punto)
 {
  ServizioBiondo();
    // The first frame of 7 starts the serve animation for whichever player holds the serve and is
    // idle (frames 11 to 15 or 31 to 35). servFlag and servendo then switch, so this start runs
    // only once per serve.
    if(KeyState[KEY_NUM7]) //bottone "7"
    { if(servendo)
      { if(ball.counter==0) {ball.Vy=-20000;}        
        if ((human[0].serve)&(human[0].CurrFrame>=11 & human[0].CurrFrame<=15))
        { human[0].comporta=3;human[0].CurrFrame=20; 
        }
        else
        if ((human[1].serve)&(human[1].CurrFrame>=31 & human[1].CurrFrame<=35))
        { human[1].comporta=3;human[1].CurrFrame=40;
        }      
        servFlag=true;
        servendo=false;
      }      
      // Serve power: while 7 stays held before player 0's serve is struck, ball.counter rises by
      // one per frame up to 100, and HandleHuman reads it on serve frame 22. If player 1 holds the
      // serve, the counter is fixed at 3+4*level instead.
      if (servFlag & servitore==0 & !human[0].lastHit)
      { ball.counter++;
        if (human[1].serve){ball.counter=(3+level*4);}
        if(ball.counter>100){ball.counter=100;}
      }
    }
 }
if( KeyState[KEY_NUM1]| KeyState[1])//bottone "1"
{ 
  if(FlagMenu)
  {
    // Menu cursor up. inc is decremented before incr is computed, so from row 0 incr becomes
    // 30-Yvar and inc then wraps to 3.
    incr=(30)+Yvar*(--inc);
    if(inc<0){inc=3;}
    ResetKeys();
  }
  else
  if (!(human[0].comporta==6))
  {
  // Outside the menu, 1 steps player 0 250 units toward the net (larger zs) and switches to the
  // walk frames, unless the player is waiting to serve (comporta 6).
  human[0].oldY=human[0].zs;
  human[0].zs=human[0].zs+250;
  human[0].CurrFrame=16;
  human[0].comporta=2;
  }
  }              
  if ((KeyState[KEY_NUM5]| KeyState[3]) & !FlagMenu)// bottone "5"
  { 
  // Key 5 steps player 0 250 units toward negative x. Sideways steps are blocked while a stroke is
  // in progress (hit) or the serve animation runs (comporta 3).
  if( (!human[0].hit)&(!(human[0].comporta==3)) )  
  {
  human[0].oldX=human[0].xs;
  human[0].xs=human[0].xs-250;
  }
  if (!(human[0].comporta==6))
  { human[0].CurrFrame=16;
    human[0].comporta=2;
  }
}  
if( KeyState[KEY_NUM4]| KeyState[2])//bottone "4"
{         
  if(FlagMenu)
  { incr=(30)+Yvar*(++inc);
    if(inc>3){inc=0;} 
    ResetKeys(); 
  }
  else
  if (!(human[0].comporta==6))
  { human[0].oldY=human[0].zs;
    // Key 4 steps player 0 200 units back from the net.
    human[0].zs=human[0].zs-200;
    human[0].CurrFrame=16;
    human[0].comporta=2;
  }
}        
if ((KeyState[KEY_NUM6]| KeyState[4]) & !FlagMenu) // bottone "6"
{ if( (!human[0].hit)&(!(human[0].comporta==3)) )
  { human[0].oldX=human[0].xs;
    // Key 6 steps player 0 200 units toward positive x, under the same blocking rules as key 5.
    human[0].xs=human[0].xs+200;
  }        
  if (!(human[0].comporta==6))
  { human[0].CurrFrame=16;
    human[0].comporta=2;
  } 
}         
// # leaves the game from the menu, or returns to the menu from a match; panelCounter=40 holds the
// score panel off.
if (KeyState[KEY_POUND]) //bottone "#"
{ ResetKeys();
  // From the menu, # clears the buffer and sets exitFlag, which run checks after HandleMenu
  // returns.
  if(FlagMenu)
  { ClearIMC();
    FlagMenu=false;
    exitFlag=true; // esci
    iMidlet.fxEnd();
  }
  else
  {
   // From a match, # swaps the match images for the menu images and enters HandleMenu here, nested
   // inside run's CheckKey call. That inner loop returns when a new match starts, and run's frame
   // then continues.
   mex("back to menu");
   panelCounter=40;
   deallGioco();
   CaricaBobMenu();
   drawing=true;
   ClearIMC();
   FlagMenu=true;
   HandleMenu();
  }
  }
if ((KeyState[KEY_NUM0]| KeyState[5]))//bottone "0"
{KeyState[5]=false;
    ResetKeys();
    if(FlagMenu)
    { 
     // Row 0 loads the sprites and starts a match. Row 1 cycles the court 0, 1, 2, 0, and row 2
     // cycles the level the same way. Row 3 shows the key help until a key is pressed.
     if(inc==0)
     {FlagMenu=false;
      CaricaBobGioco();
     }
     if(inc==1)
     {
      campoIcon++;
      if(campoIcon>2){campoIcon=0;}
     }
     if(inc==2)
     {
      level++;
      if(level>2){level=0;}
     } 
     if(inc==3)
     { ClearIMC();
      HandleKey(); 
     }
    }
  } 
}                             
/**
 * One physics step in court units: x runs across the court, z along it with the net at z=0 and
 * player 0 on negative z, and y is height. Vx and Vz are added directly, while Vy is kept in
 * hundredths of a height unit and loses 1200 per frame to gravity. Example: Vy=4000 and ys=1500
 * become Vy=2800 and ys=1528.
 */
public void CalcBall()
{ 
  problem();
  // The landing prediction uses the state before this step.
  mirino(ball.xs,ball.ys,ball.zs,ball.Vx,ball.Vy,ball.Vz);
  // The previous coordinates let a net hit restore the ball's position and let the crossing test
  // compare the signs of z.
  ball.Exxs=ball.xs;ball.Exys=ball.ys;ball.Exzs=ball.zs;//vecchie coordinate 3d 
  //X(3d) -> X(screen)
  ball.xs=ball.xs+ball.Vx;
  //Z(3d) -> Y(screen) 
  ball.zs=ball.zs+ball.Vz;
  //accelerazione di gravità 
  ball.Vy=ball.Vy-1200;
  //movimento della palla
  ball.ys=ball.ys+(ball.Vy/100);     
  //palla a terra
  if(ball.ys<0)
  {ball.Vy=-((9*ball.Vy)/10);
   // A ground hit reverses Vy and keeps 90% of it, so -5000 becomes 4500. Clamping ys to exactly 0
   // is what lets problem and checkPoint detect contact with ys==0 and ys==ombra.ys.
   ball.ys=0;
  }
  // Net test: the ball is low (under 900) and z changed sign during this step. Example: Exzs=-300
  // and zs=500 give a negative product. With z kept near ±14000, the product stays far inside int
  // range.
  if(ball.ys<900 & ball.zs*ball.Exzs<0)//palla contro la rete
  { ball.xs=ball.Exxs;
    ball.zs=ball.Exzs;
    ball.Vz=ball.Vz>>1;
    ball.Vx=ball.Vx>>2;
    ball.Vy=-(ball.Vy*2/3);
    // A serve into the net is a fault. nserv counts attempts (1 for the first serve, 2 for the
    // second), and on a second fault the receiver gets the point and dxsn flips.
    if(servFlag)
    { if(human[0].lastHit&(ball.zs<=0|ball.zs>11500))
      { nHumPass=1;
        if (human[servitore].nserv==2)
        { human[servitore].nserv++;
          human[1].point++;dxsn=1-dxsn;  
          punto(1);
        }
        else      
        { human[servitore].nserv++;
        }           
        punto(1);
      }             
      // The computer's serve is judged the same way, by the ball ending on its own half (positive
      // z) or behind -11500.
      if(human[1].lastHit)
      {
        if(ball.zs>0|ball.zs<-11500)
              { nHumPass=0;
                if (human[servitore].nserv==2)
                { human[servitore].nserv++; 
                  dxsn=1-dxsn;
                  human[0].point++;
           
                  punto(0);
                }
                else      
                {human[servitore].nserv++;
                }  
                punto(0);
              }
              else
              if(ball.rimbalzo&ball.ys==ombra.ys)
              {if (human[servitore].nserv==2)
               {human[servitore].nserv++;
                dxsn=1-dxsn; 
                human[1].point++;
               
                punto(1);
               }
               else
               {human[servitore].nserv++;
               }   
              }
            }
    }
    else
    if(ball.rimbalzo&ball.ys==ombra.ys)
    {  if (human[servitore].nserv==2)
       {human[servitore].nserv++;
        dxsn=1-dxsn; 
        human[1].point++;
        punto(1);
       }
       else
       {human[servitore].nserv++;
       }        
    }     
    // A ball still under 700 after the rebound has all three speeds reversed, which sends it back
    // toward the hitter's side.
    if(ball.ys<700){ball.Vz=-ball.Vz;ball.Vx=-ball.Vx;ball.Vy=-ball.Vy;}
  }
  /************ RIMBALZO CONTRO I BORDI DEL CAMPO *****************/  
  contact=false;
  // The ball is kept within ±14000 in z and ±6000 in x. A wall contact halves and reverses the
  // horizontal speeds and halves Vy.
  if(ball.zs>14000){contact=true;ball.zs=14000;}
  if(ball.zs<-14000){contact=true;ball.zs=-14000;}
  if(ball.xs>6000){contact=true;ball.xs=6000;}
  if(ball.xs<-6000){contact=true;ball.xs=-6000;}   
  if(contact){ball.Vz=-(ball.Vz>>1);ball.Vx=-(ball.Vx>>1);ball.Vy=ball.Vy>>1;}
  /****************************************************************/
}
/**
 * Predicts where the ball lands by stepping copies of the state until the height is no longer
 * positive; a ball already on the ground gives its current x and z. Height uses vy>>7 (division by
 * 128, rounding down), whereas CalcBall divides by 100, so the result is an estimate. The loop
 * ends because vy falls by 1200 on every step.
 */
public void mirino(int x,int y,int z,int vx,int vy,int vz)
{ 
  while(y>0)
  {x=x+vx;
   z=z+vz;
   vy=vy-1200;
   y=y+(vy>>7);
  }
  mirinoX=x;
  mirinoZ=z;
}
/**
 * Decides whether player nHum strikes the ball this frame. The ball must be within 1000 units in z
 * and 800 in x, lower than 2500, and no point panel may be showing. While the hit flag is set, a
 * call only clears it, so one contact gives one stroke.
 */
public void CheckHit(int nHum)
{
 if( (!human[nHum].hit)&(panelCounter==0))
 { if((ball.zs<=(human[nHum].zs)+1000)&(ball.zs>=(human[nHum].zs)-1000)&(ball.ys<2500)) 
   {
   if((ball.xs>=(human[nHum].xs)-800)&(ball.xs<=(human[nHum].xs)+800))
   { if(ball.Vz<(2*(nHum)*ball.Vz))
     { 
     human[nHum].comporta=CalcComporta(nHum); 
     // & binds tighter than |, so this reads (comporta!=1) | ((comporta!=2) & !servFlag). The
     // stroke goes ahead unless CalcComporta returned idle while a serve is in play.
     if( human[nHum].comporta!=1 | (human[nHum].comporta!=2) & (!servFlag))
     {human[nHum].lastHit=true;
      human[1-nHum].lastHit=false;
      human[nHum].hit=true;
      human[1-nHum].hit=false;
      driCounter=0; 
      ball.rimbalzo=false;
      human[0].serve=false;human[1].serve=false;
      ball.Vz=-ball.Vz;
      // Player 0 picks the stroke by the held key: 1 gives a fast low drive (Vz 1250, Vy 450), 4 a
      // lob (Vz 300, Vy 18000), and otherwise a medium shot (Vz 800, Vy 7000). The factor 1-2*nHum
      // is 1 here.
      if(human[0].lastHit)
      { if( KeyState[KEY_NUM1]| KeyState[1])
        {
          ball.Vz=1250*(1-(2*(nHum)));ball.Vy=450;
        }
        else
        if( KeyState[KEY_NUM4]| KeyState[2])
        {
          ball.Vz=(300*(1-(2*(nHum))));ball.Vy=18000;
        }
        else
        if( (!KeyState[KEY_NUM1])|(!KeyState[KEY_NUM6]))
        {
         ball.Vz=(800*(1-(2*(nHum))));ball.Vy=7000;
        }  
      }
      // The computer's returns come from both players' court zones: StateMachine sets stato, and
      // React sets speeds that replace the reversal above.
      if(human[1].lastHit)
      {
        human[1].counter=0;
        StateMachine();
        React();
      }        
      // Every stroke restarts at height 1500 with no sideways speed; bend is added below.
      ball.ys=1500;
      ball.Vx=0;                                 
     }       
   }
   }
 }
 else
 { human[nHum].hit=false;}
}
// After player 0 strikes, the computer's hit flag and randomBend are cleared, so the computer
// draws a fresh bend on its next stroke.
if(human[0].hit){human[1].hit=false;randomBend=0;}
// Bend applies only in a rally. Holding 5 or 6 sets Vx to -8*driCounter, so a driCounter of 20
// (five counted frames of key 5) gives Vx=-160.
if( (!servFlag) &(!human[0].serve)&(!human[1].serve))
{
 if ((KeyState[KEY_NUM5]|KeyState[3]|KeyState[KEY_NUM6]|KeyState[4])& nHum==0)
 { diagonale(0);
   ball.Vx=-(driCounter<<3);
 }
 else
 if (!servFlag & nHum==1 & (human[1].hit))
 { diagonale(1);
   if((ball.Vx>-35)&(ball.Vx<35)){ball.Vx=ball.Vx-(driCounter<<1);}  
 }
}
}

/**
 * Sets the computer's return speeds for the situation in stato. Each case draws 0..3 with
 * (nextInt()>>>1)%4 and compares it with 1+level, so the first option is taken with probability
 * 2/4, 3/4 or 4/4 for levels 0, 1 and 2. The forward speed depends on the computer's depth: at
 * zs=12500, (11500-12500)/30 is -33, so -800 becomes -833.
 */
public void React()
{
 // stato is compared by reference. This matches because StateMachine assigns only string literals,
 // which Java interns, so stato must keep receiving literals.
 if(stato=="s1a"){if(((random.nextInt()>>>1)%4)<=(1+level))
  {
   ball.Vz=-800+((11500-human[1].zs)/30);ball.Vy=7000;ball.Vx=-10;
  }
  else
  {
   ball.Vz=-800+((11500-human[1].zs)/30);ball.Vy=7000;ball.Vx=0;
  }
 }
 if(stato=="s1b"){if(((random.nextInt()>>>1)%4)<=(1+level))
  { 
   ball.Vz=-800+((11500-human[1].zs)/30);ball.Vy=7000;ball.Vx=0;
  }
  else
  { 
   ball.Vz=-800+((11500-human[1].zs)/30);ball.Vy=7000;ball.Vx=10;
  }
 }
 // The s2 cases give a fast low return (Vz near -1200, Vy 700).
 if(stato=="s2a"){if(((random.nextInt()>>>1)%4)<=(1+level)){
  {
   ball.Vz=-1200+((11500-human[1].zs)/30);ball.Vy=700;ball.Vx=0;
  }
  }else
  { 
   ball.Vz=-1200+((11500-human[1].zs)/30);ball.Vy=700;ball.Vx=-10;
  }
}
 if(stato=="s2b"){if(((random.nextInt()>>>1)%4)<=(1+level))
  { 
   ball.Vz=-1200+((11500-human[1].zs)/30);ball.Vy=700;ball.Vx=10;
  }
  else
  {
    
   ball.Vz=-1200+((11500-human[1].zs)/30);ball.Vy=700;ball.Vx=0;
  }
 }
 if(stato=="s3a"){if(((random.nextInt()>>>1)%4)<=(1+level))
  {
   ball.Vz=-800+((11500-human[1].zs)/30);ball.Vy=7000;ball.Vx=0;
  }
  else
  {
   ball.Vz=-800+((11500-human[1].zs)/30);ball.Vy=7000;ball.Vx=-10;
  }
 }
 if(stato=="s3b"){if(((random.nextInt()>>>1)%4)<=(1+level))
  {
   ball.Vz=-800+((11500-human[1].zs)/30);ball.Vy=7000;ball.Vx=0;
  }
  else
  {
   ball.Vz=-800+((11500-human[1].zs)/30);ball.Vy=7000;ball.Vx=10;
  }
 }
// The s4 cases give a high lob (Vy 20000) and subtract the depth term, so from deeper than 11500
// the lob is shorter: at zs=12500, Vz is -250+33=-217.
if(stato=="s4a"){if(((random.nextInt()>>>1)%4)<=(1+level))
  {
  { 
   ball.Vz=-250-((11500-human[1].zs)/30);ball.Vy=20000;ball.Vx=0;
  }
  }
  else
  {
   ball.Vz=-250-((11500-human[1].zs)/30);ball.Vy=20000;ball.Vx=-10;
  }
 }
 if(stato=="s4b"){if(((random.nextInt()>>>1)%4)<=(1+level))
  {
  {    
   ball.Vz=-250-((11500-human[1].zs)/30);ball.Vy=20000;ball.Vx=10;
  }
 }
 else
 {
   ball.Vz=-250-((11500-human[1].zs)/30);ball.Vy=20000;ball.Vx=0;
 }
}

}
/**
 * Maps both players to zones and then to stato. Player 0 is in A or B near the net (zs above
 * -4000) and C or D deeper, split at x=0 within |x|<4000. Player 1 is in A1 or B1 beyond zs 7000
 * and C1 or D1 nearer. A deep computer gives s1 or s2, a near one s3 or s4, with the suffix taken
 * from player 0's side. A player exactly on a boundary, or beyond the x limits, keeps the previous
 * zone, and stato may then keep its previous value.
 */
public void StateMachine()

{
if( (human[0].xs<0)&(human[0].xs>-4000) )
 { if(human[0].zs>-4000) {human[0].zona="A";}
   if(human[0].zs<-4000) {human[0].zona="C";}
 }
if( (human[0].xs>=0)&(human[0].xs<4000) )
 { if(human[0].zs>-4000) {human[0].zona="B";}
   if(human[0].zs<-4000) {human[0].zona="D";}
 }
if( (human[1].xs<0)&(human[1].xs > -7000) )
 { if(human[1].zs>7000) {human[1].zona="A1";}
   if(human[1].zs<7000) {human[1].zona="C1";}
 }
if( (human[1].xs>=0)&(human[1].xs<7000) )
 { if(human[1].zs>7000) {human[1].zona="B1";}
   if(human[1].zs<7000) {human[1].zona="D1";}
 }

if((human[1].zona=="A1")|(human[1].zona=="B1"))  
 { if(human[0].zona=="A"){stato="s2a";}
   if(human[0].zona=="B"){stato="s2b";}
   if(human[0].zona=="C"){stato="s1a";}
   if(human[0].zona=="D"){stato="s1b";}
 }
if((human[1].zona=="C1")|(human[1].zona=="D1")) 
 { if(human[0].zona=="A"){stato="s4a";}
   if(human[0].zona=="B"){stato="s4b";}
   if(human[0].zona=="C"){stato="s3a";}
   if(human[0].zona=="D"){stato="s3b";}
 }

}


/**
 * Shot bending. For player 0 it counts up to 5 frames of held side keys. For the computer, one
 * randomBend in -29..29 is drawn per rally shot; beyond 10 either way it gives a bend of 2/3 of it.
 */
public void diagonale(int nHum)
{ if( (!ball.rimbalzo)&(human[nHum].hit))
  { if(nHum==0)
    { if( human[0].lastHit& (!servFlag) & ball.zs<0)
      {if (human[0].counter<=4)
       {human[0].counter++;
        if ((( KeyState[KEY_NUM5]|KeyState[3] ) & (driCounter>=0)&(!FlagMenu)))
        { driCounter=driCounter+4; 
        }
        else
        if ((( KeyState[KEY_NUM6]|KeyState[4] )) & (driCounter<=0))
        { driCounter=driCounter-4;
        }
       }
       else
       { human[0].hit=false;
         human[1].counter=5;
       }
      }
    }
    else
    if(nHum==1)
    { if( human[1].hit& (!servFlag) &(randomBend==0)& (!ball.rimbalzo) )
      {randomBend=((random.nextInt()<<1)%30);
     
       // randomBend is always even, since the shift doubles the value and an even number mod 30
       // stays even. Values above 10 or below -10 bend by two thirds, so 16 gives 32/3=10. A draw
       // of 0 leaves randomBend at 0, so a later call can draw again.
       if( (randomBend>10)|(randomBend<-10))
   
       {driCounter=((randomBend<<1)/3);    
       }
       else
       { driCounter=0;
       }
     } 
     else
     {human[1].hit=false; 
     // Once a bend has been drawn, later calls end the computer's stroke and reset player 0's
     // counter, so player 0 can bend the next shot.
     human[0].counter=0;
   
     }
   }
  }
}


/**
 * Perspective projection of a court point to buffer pixels, written into myarr and returned. The
 * camera sits at (0, 13500, -29250), 9500 is added to the depth, and the result is scaled by 3/4.
 * Example with MaxX=128 and MaxY=160: the net centre (0,0,0) has depth 38750 and maps to
 * x=(64*3)>>2=48 and y=(16+(242+80-250)*3)>>2=58.
 */
public int[] trasf3d(int x, int y, int z)
{
dx=MaxX;
dy=MaxY;
c1x=695;c1y=695;c2=9500;
x0=0;y0=13500;z0=-29250; //origine del sistema di riferimento

myarr[0]=((((MaxX-128)>>1)+((((x-x0)*c1x/(z-z0+c2)+(dx>>1))))*3)>>2);
myarr[1]=(((MaxY-128)>>1)+((-((y-y0)*c1y/(z-z0+c2))+(dy>>1)-250))*3)>>2; 
return myarr;
}

/**
 * Steps the physics, then draws the shadow, ball and net. The shadow goes first so the ball covers
 * it. A low ball (under 1000) on the far half (zs>=0) is drawn before the net so the net covers
 * it; otherwise the net is drawn first.
 */
public void HandleBall(int nBall)
{CalcBall();
//Ombra della palla
 ombra.xs=ball.xs; //X non cambia
 ombra.zs=ball.zs; //Z non cambia
 ombra.ys=0;       //Y(3D) -> Y(0)(screen)
 trasf3d(ombra.xs,ombra.ys,ombra.zs);ombra.x=myarr[0];ombra.z=myarr[1];
 putBob(ombra.nBob,(ombra.x)+(XScr)-3,(ombra.z)+(YScr)-3);
 trasf3d(ball.xs,ball.ys,ball.zs); //proietta la palla sullo schermo
 ball.x=myarr[0]; //posizione palla x
 ball.z=myarr[1]; //posizione palla y

//rete
if((ball.zs>=0)&(ball.ys<1000))
{putBob(ball.nBob,ball.x+XScr-3,ball.z+YScr-5);
putBob(3,-3+XScr+((((MaxX-165)*3)>>2)),15+YScr+((MaxY-102)>>1));
}
else
{putBob(3,-3+XScr+((((MaxX-165)*3)>>2)),15+YScr+((MaxY-102)>>1));
putBob(ball.nBob,(ball.x)+(XScr)-3,(ball.z)+(YScr));
}

}
public void put(int x,int y,int x2,int y2)
{
 if(drawing){h.setColor(255,255,255); 
 h.drawLine(x,y,x2,y2);}
}
/**
 * After player 0's shot, moves the computer toward the predicted landing spot if that spot lies in
 * a box that widens with level. At level 0 the box is -2700<x<3700 and 0<z<11200; at level 2 it is
 * -3000<x<4000 and 0<z<11500. Step sizes shift with court and level: at level 1 on court 0 the
 * computer steps +240 one way in x but -260 the other.
 */
public void CalcComputer()
{ 
 if(human[0].lastHit)   
 { if(ball.Vz<300)
   {human[1].zs=human[1].zs-220;}
   if( (mirinoX<4000-((2-level)*150)) &(mirinoX>-3000+((2-level)*150)) & (mirinoZ<11500-((2-level)*150))&(mirinoZ>0) & (!human[1].hit) )   
   { human[1].CurrFrame=36;          
     human[1].comporta=2;
     if( (human[1].xs<mirinoX-300) )
     {human[1].xs=human[1].xs+250-(10*(campoIcon+level));
     }
     else
     if( (human[1].xs>mirinoX+300) )
     { human[1].xs=human[1].xs-250+(10*(campoIcon-level));
     }
     if( (human[1].zs>mirinoZ+100) )
     {human[1].zs=human[1].zs-250+(10*(campoIcon-level));
     }
     else
     if( (human[1].zs<mirinoZ) )
     { human[1].zs=human[1].zs+250-(10*(campoIcon+level));  
     }
   }   
 }
}

/**
 * Chooses the stroke when the ball is within 1500 in z, and sets its first animation frame. A ball
 * up to 1500 to the player's left and under 1500 high gives a backhand (5, frame 28 or 48). One up
 * to 1500 to the right and under 2500 high gives a forehand (4, frame 24 or 44); anything else is
 * idle (1). During a serve, a stroke is allowed only after the bounce.
 */
public int CalcComporta(int nHum)
{ if(((ball.zs<=(human[nHum].zs)+1500)&(ball.zs>=(human[nHum].zs)-1500)))
  {
   if(servFlag & ball.rimbalzo| (!servFlag) )
   { if(((ball.xs>=(human[nHum].xs)-1500)&(ball.xs<(human[nHum].xs))&(ball.ys<1500)))
     {
      human[nHum].CurrFrame=(28+nHum*20);//28
      return 5;
     }
     else
     { if(((ball.xs<=(human[nHum].xs)+1500)&(ball.xs>=(human[nHum].xs))&(ball.ys<2500)))
       {
        human[nHum].CurrFrame=(24+nHum*20);//24 
    
       return 4;
       }
   }  
  }
 }    
 human[nHum].CurrFrame=(11+nHum*20); //attesa palla 11
 
 return 1; //attesa 1
 
}
/**
 * Advances player nHum's animation according to comporta: 1 idle loop, 2 walk, 3 serve, 4
 * forehand, 5 backhand, and 6 the idle loop while the ball is held for a serve. Frames step only
 * when CurrTimeFrame reaches 0, once every 4 calls (about 480 ms at 120 ms a frame), and player 1
 * uses the same frame numbers plus 20. It then checks for a hit, clamps the position and draws the
 * sprite.
 */
public void HandleHuman(int nHum)
{ int AuxHum=(nHum*20);
 
try{
  if(human[nHum].CurrFrame==(0+AuxHum)) //attesa palla
  {human[nHum].CurrFrame=(11+AuxHum);
  }
  if (human[nHum].comporta==1)
  { if((human[nHum].CurrFrame==(11+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
    { human[nHum].CurrFrame=(12+AuxHum);}
  else
  if((human[nHum].CurrFrame==(12+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
  { human[nHum].CurrFrame=(13+AuxHum);}
  else
  if((human[nHum].CurrFrame==(13+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
  { human[nHum].CurrFrame=(14+AuxHum);}
  else
  if((human[nHum].CurrFrame==(14+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
  { human[nHum].CurrFrame=(15+AuxHum);}
  else
  if((human[nHum].CurrFrame==(15+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
  { human[nHum].CurrFrame=(11+AuxHum);
  }
  }
  else
  if(human[nHum].comporta==2)
  {if((human[nHum].CurrFrame==(16+AuxHum))&(human[nHum].CurrTimeFrame==0))//cammina
  { human[nHum].CurrFrame=(17+AuxHum);}
  else
  if((human[nHum].CurrFrame==(17+AuxHum))&(human[nHum].CurrTimeFrame==0)&&(AnyKeyPressed()))//cammina
  { human[nHum].CurrFrame=(16+AuxHum);}
  else
  if((human[nHum].CurrFrame==(17+AuxHum))&(human[nHum].CurrTimeFrame==0)&&(!AnyKeyPressed()))//cammina
  { human[nHum].CurrFrame=(11+AuxHum);
    human[nHum].comporta=1;
  }
  }
  else
  if(human[nHum].comporta==3) //servizio
  {if((human[nHum].CurrFrame==(20+AuxHum))&(human[nHum].CurrTimeFrame==0))
   { human[nHum].CurrFrame=(21+AuxHum);
   }
   else
   if((human[nHum].CurrFrame==(21+AuxHum))&(human[nHum].CurrTimeFrame==0))
   { human[nHum].CurrFrame=(22+AuxHum);
     // Frame 22 launches the serve. The ball starts at a height of 2500+7*counter, so more power
     // means a higher contact point.
     if(servFlag)
     { servendo=false;
       ball.ys=2500+(ball.counter*7);
       if(human[0].serve)
       {if(tieBreak){if((human[servitore].nserv)==1){human[servitore].tieServe++;}
       if(human[servitore].tieServe==3)
       {
        servitore=1-servitore;
       }}
        human[0].lastHit=true;
        human[1].lastHit=false; 
        human[0].hit=false;
        human[0].serve=true;
        human[1].serve=false;
        // Player 0's serve speed comes from power and position. Example with counter 28, dxsn 1
        // and xs 3300: Vz=940, Vy=990-6*1250=-6510 and Vx=-(120+47+308)=-475.
        if(servFlag)
        {ball.Vz=800+(ball.counter*5);
         ball.Vy=((((2*dxsn)-1)*(human[nHum].xs))*3/10)-(((ball.counter*3/14))*1250);
         ball.Vx=(120+(((((2*dxsn)-1)*(human[nHum].xs))/70))+(ball.counter*11))*(1-(2*dxsn));
        } 
        ball.counter=0; //azzerare
       }
       else
       if(human[1].serve)
       { punto=false;
         if(tieBreak){if((human[servitore].nserv)==1){human[servitore].tieServe++;}
         if(human[servitore].tieServe==3)
         {
          servitore=1-servitore;
         }}
         human[1].lastHit=true;
         human[0].lastHit=false; 
         human[0].hit=false;
         human[1].serve=true;
         human[0].serve=false;
         // The computer's serve: with counter 3 (level 0) this gives Vz=-965, Vy=-3750 and Vx=-262
         // times the side sign.
         ball.Vz=-800-(ball.counter*55);
         ball.Vy=-(ball.counter*1250);
         ball.Vx=-(250+(ball.counter<<2))*(1-(2*dxsn));
         ball.counter=0; //azzerare
      
         // The 7 flag raised by ServizioBiondo is cleared once the computer's serve is struck.
         KeyState[KEY_NUM7]=false;
       }   
      // Downward serve speed is capped at 22000.
      if (ball.Vy<-22000){ball.Vy=-22000;}
     }
    }
    else
    if((human[nHum].CurrFrame==(22+AuxHum))&(human[nHum].CurrTimeFrame==0))
    {human[nHum].CurrFrame=(23+AuxHum);
    }
    else
    if((human[nHum].CurrFrame==(23+AuxHum))&(human[nHum].CurrTimeFrame==0))//servizio
    { human[nHum].CurrFrame=(11+AuxHum);
      human[nHum].comporta=1;
    }
  }
  else
  if(human[nHum].comporta==4)
  {if((human[nHum].CurrFrame==(24+AuxHum))&(human[nHum].CurrTimeFrame==0)) //dritto
  { human[nHum].CurrFrame=(25+AuxHum);}
  else
  if((human[nHum].CurrFrame==(25+AuxHum))&(human[nHum].CurrTimeFrame==0))//dritto
  { human[nHum].CurrFrame=(26+AuxHum);}
  else
  if((human[nHum].CurrFrame==(26+AuxHum))&(human[nHum].CurrTimeFrame==0))//dritto
  { human[nHum].CurrFrame=(27+AuxHum);}
  else
  if((human[nHum].CurrFrame==(27+AuxHum))&(human[nHum].CurrTimeFrame==0))//dritto
  { human[nHum].CurrFrame=(11+AuxHum);
    human[nHum].comporta=1;
  }
 }
 else
 if(human[nHum].comporta==5)
 {if((human[nHum].CurrFrame==(28+AuxHum))&(human[nHum].CurrTimeFrame==0)) //rovescio
  { human[nHum].CurrFrame=(29+AuxHum);
  }
  else
  if((human[nHum].CurrFrame==(29+AuxHum))&(human[nHum].CurrTimeFrame==0))//rovescio
  { human[nHum].CurrFrame=(30+AuxHum);
  }
  else
  if((human[nHum].CurrFrame==(30+AuxHum))&(human[nHum].CurrTimeFrame==0))//rovescio
  { human[nHum].CurrFrame=(11+AuxHum);
    human[nHum].comporta=1;
  }
 } 
 else
 if(human[nHum].comporta==6) // servizio slitta
 {ball.zs=human[servitore].zs;
  ball.xs=human[servitore].xs;
  // While waiting to serve, the ball follows the server and is held at most 1000 high with a
  // downward speed.
  if(ball.ys>1000){ball.ys=1000;ball.Vy=-10000;}
  if((human[nHum].CurrFrame==(11+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
  { human[nHum].CurrFrame=(12+AuxHum);
  }
  else
  if((human[nHum].CurrFrame==(12+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
  { human[nHum].CurrFrame=(13+AuxHum);
  }
  else
  if((human[nHum].CurrFrame==(13+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
  { human[nHum].CurrFrame=(14+AuxHum);
  }
  else
  if((human[nHum].CurrFrame==(14+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
  { human[nHum].CurrFrame=(15+AuxHum);
  }
  else
  if((human[nHum].CurrFrame==(15+AuxHum))&(human[nHum].CurrTimeFrame==0))//attesa palla
  { human[nHum].CurrFrame=(11+AuxHum);}
 }
 // The hit test runs every frame after the animation step; a stroke it starts sets the first
 // stroke frame for the next call.
 CheckHit(nHum);
 // Frame timer: it is reset to 4 when spent and then decremented, so it reads 3, 2, 1, 0, and the
 // animation steps on the 0.
 if(human[nHum].CurrTimeFrame<=0) //controllo finestra velocità
 { human[nHum].TimeFrame=4;
   human[nHum].CurrTimeFrame=human[nHum].TimeFrame; 
 }
 human[nHum].CurrTimeFrame=human[nHum].CurrTimeFrame-1;    
 if(human[nHum].xs<-5000){human[nHum].xs=-5000;} //controlli fuori campo
 if(human[nHum].xs>5000){human[nHum].xs=5000;}
 // Before the serve is struck, player 0 stays on the serving half: x in 500..4000 when dxsn is 1
 // and -4000..-500 when it is 0. Each player is also kept on its own half in z: player 0 in
 // -13500..-2000 and player 1 in 1000..13500.
 if (servendo)
 { 
  if (nHum==0)
  { if (dxsn==1)    
    { if (human[nHum].xs<500){human[nHum].xs=500;}
      if (human[nHum].xs>4000){human[nHum].xs=4000;}
    }
    else 
    { if (human[nHum].xs>-500){human[nHum].xs=-500;}
      if (human[nHum].xs<-4000){human[nHum].xs=-4000;}    
    }
  }
 }
 if (nHum==0)
 { if (human[nHum].zs<-13500){human[nHum].zs=-13500;}
   if (human[nHum].zs>-2000){human[nHum].zs=-2000;}
 }
 if (nHum==1)
 { if (human[nHum].zs>13500){human[nHum].zs=13500;}
   if (human[nHum].zs<1000){human[nHum].zs=1000;}    
 }
 trasf3d(human[nHum].xs,human[nHum].ys,human[nHum].zs);human[nHum].x=myarr[0];human[nHum].z=myarr[1];
 // The sprite's top-left corner is placed 12 pixels left of and 23 above the projected point.
 putBob(human[nHum].CurrFrame,human[nHum].x-12+XScr,human[nHum].z-23+YScr);
}  catch(Exception e){}
}
/**
 * All set-up happens in run, on the thread started here.
 */
public Canv(MIDlet1 midlet)  
{ this.midlet=midlet;
  AniThread.start();
}
/**
 * Draws the serve power bar. maxCount keeps the highest counter reached during this serve, and
 * each unit adds a 4-pixel block 5 pixels higher.
 */
public void power(){
  if(ball.counter>maxCount){ maxCount=ball.counter; }
  for(int i=0;i<maxCount;i++)
  { if(i*15<255){h.setColor((100+(i*15)),(200-(i*6)),3);}
    if(drawing){h.fillRect(2, MaxY-(i*5), 15,4);}
  }
}
/**
 * Ends the serve phase and marks a point as shown. The argument is replaced by nHumPass, so
 * callers must set nHumPass first.
 */
public void punto(int nHum)
{ servFlag=false; 
  nHum=nHumPass;
  punto=true;
}
/**
 * Places the players and ball for the next serve by servitore; the argument is replaced. nserv at
 * 0 or 3 (a new point) restarts at the first serve. dxsn is then taken from the parity of the
 * total points, so the toggle above does not survive: 0-0 gives 1 and 15-0 gives 0. Player 0
 * serves from x -1500 or 3300, the computer from 1500 or -1500.
 */
public void servizio(int nHum)
{ KeyState[KEY_NUM5]=false;
  KeyState[KEY_NUM6]=false;
  KeyState[3]=false;
  KeyState[4]=false;
  probCount=0;    
  nHum=servitore;
  if( (human[nHum].nserv==3)|(human[nHum].nserv==0))
  { human[nHum].nserv=1; 
    dxsn=1-dxsn;
  } 
  if(Pari(human[0].point+human[1].point))
  {dxsn=1;
  }
  else
  { dxsn=0;
  } 
  punto=false;
  KeyState[KEY_NUM7]=false;
  servendo=true;
  human[nHum].hit=false;
  human[1-nHum].hit=false;
  human[nHum].lastHit=false;
  human[1-nHum].lastHit=false;
  human[nHum].counter=0;
  human[1-nHum].counter=0;
  ball.rimbalzo=false;
  ball.Vy=-10000;
  ball.Vz=0;
  ball.Vx=0;
  ball.ys=1100;
  human[nHum].serve=true;
  human[1-nHum].serve=false;
  servFlag=true;
  human[nHum].CurrFrame=(11+nHum*20);
  // comporta 6 keeps the server in the waiting animation, with the ball pinned to it, until 7
  // starts the serve.
  human[nHum].comporta=6;
  if (nHum==0)
  { human[nHum].xs=(-1500)+(dxsn*4800);
    human[nHum].zs=-12000;
    human[1-nHum].xs=1500-(dxsn*3800);
    human[1-nHum].zs=12500;
    ball.ys=1100;
    ball.xs=human[nHum].xs;
    ball.Vy=-10000;
    ball.zs=(human[nHum].zs)+400;
  }
  else
  if (nHum==1)
  { human[nHum].xs=1500-(dxsn*3000);
    human[nHum].zs=11500;
    human[1-nHum].xs=(-1500)+(dxsn*3000);
    human[1-nHum].zs=-11500;        
    ball.xs=human[nHum].xs;
    human[nHum].zs=11500;
    ball.ys=1100;
    ball.Vy=-10000;
    ball.zs=(human[nHum].zs)-300;
  }      
}
/**
 * While a point is shown, panelCounter counts frames; at 40+limit (50) the panel closes and the
 * next serve starts.
 */
public void Pannello()
{ games();
  // games() has already run, so the score strings and the game, set and match flags are current
  // when the panel chooses what to show.
  if(punto)
  { panelCounter++;
    if(gamewon!=true)
    {
      // For the first 40 frames after a first-serve fault the panel announces the second serve;
      // otherwise it shows the score.
      if(human[servitore].nserv==2&panelCounter<40)
      {view("second");
      }
      else
      {view("punto");
      }
    }
    else
    if(gamewon&!setwon)
    {view("gamewon");
     dxsn=0;
    }
    else
    if(setwon&!matchwon)
    { dxsn=0;
      view("setwon");
      human[0].games=0;
      human[1].games=0;
    }
    else
    if(matchwon)
    {panelCounter=(40);
     // With a match won, the counter has just jumped to 40, so the panel closes after limit more
     // frames; the game and set state is cleared for the next match.
     setwon=false;
     lungh=0;
     dxsn=0;
     human[0].games=0;
     human[1].games=0;
     matchwon=false;
    }
  
    if(panelCounter>=40+limit){panelCounter=0;
    gamewon=false;
    setwon=false;
    fireX=MaxX;
    giocoY=MaxY;

    servFlag=true;
    punto=false;
    servizio(nHumPass);
    }
  } 
}
/**
 * Draws a message on a black band across the middle of the buffer and requests a repaint without
 * waiting for it.
 */
public void mex(String mess)
{this.h.setColor(0,0,0);
  this.h.fillRect(0,MaxY/3,MaxX,(MaxY/3+5));
  this.h.setColor(255,255,255); 
  h.drawString(mess,(MaxX/2),(MaxY/2),Graphics.TOP|Graphics.HCENTER);
  drawing=true;
  repaint();
}
/**
 * Draws the point panel into h. Lamp cycles 0..10 on each call, so sprites drawn only when Lamp>5
 * blink on 5 of every 11 frames. fireX eases toward 1 by a fifth of the gap using integer
 * division: from 128 it goes 103, 83, 67 and so on, and settles at 5, where (1-5)/5 is 0.
 */
public void view(String type)
{  int AuxY=(MaxY>>1);
  h.setColor(100,100,100);
  h.fillRect(0,MaxY/3-2,MaxX,(MaxY/3+5));
  h.setColor(250,150,0);
  h.fillRect(4,MaxY/3+3,MaxX-9,(MaxY/3-5));
  h.setColor(255,0,0);
  h.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
  h.setColor(255,0,0);
  Lamp++;
  if(Lamp>10){Lamp=0;}
  if(type=="punto")
  { giocoY=(0);
    giocoY+=((1500-giocoY)>>1);
    putBob(66,fireX+panelX,(((MaxY-(Bob[66].getHeight()))>>1)));
    fireX+=((1-fireX)/5);
    // The score is written server first. The blinking icon (60 for player 0, 61 for player 1)
    // marks the winner of the point, nHumPass.
    if((fireX)<MaxX&((human[0].nserv!=2)|(human[1].nserv!=2)))
    { if(servitore==0) // picchetto sx
      { 
        GText(0,60+panelX,AuxY+1,(human[0].gamepoint+"  -  "+human[1].gamepoint));
        if(nHumPass==0)
        { if(Lamp>5){putBob(60,60+panelX,AuxY-(Bob[60].getHeight()));}
          putBob(61,90+panelX,((MaxY>>1)-(Bob[60].getHeight())));
        }
        if(nHumPass==1)
        {
          putBob(60,60+panelX,AuxY-(Bob[60].getHeight()));
          if(Lamp>5){putBob(61,90+panelX,AuxY-(Bob[60].getHeight()));}
        }  
      }
      else
      if(servitore==1)
      {
        GText(0,60+panelX,AuxY+1,(human[1].gamepoint+"  -  "+human[0].gamepoint));
        if(nHumPass==0)
        { putBob(61,60+panelX,AuxY-(Bob[60].getHeight()));
          if(Lamp>5){putBob(60,90+panelX,AuxY-(Bob[60].getHeight()));} 
        }
        if(nHumPass==1)
        { if(Lamp>5){ putBob(61,60+panelX,AuxY-(Bob[60].getHeight())); }
          putBob(60,90+panelX,AuxY-(Bob[60].getHeight()));
        }  
      }
    }
  }
 if(type=="second")
 { giocoY=(0);
   giocoY+=((15-giocoY)>>1);
   putBob(66,fireX+panelX,(((MaxY-(Bob[66].getHeight()))>>1)));
   fireX+=((1-fireX)/5);
   if (fireX<MaxX)
   { GText(0,50+panelX,(70),"second");GText(0,50+panelX,(85),"serve");
   }
 }
 if(type=="gamewon")
 {giocoY=(0);giocoY+=((15-giocoY)>>1);putBob(66,fireX+panelX,(((MaxY-(Bob[66].getHeight()))>>1)));fireX+=((1-fireX)/5);if(gamewon){
 if(winner==1){setwon("biondo");}
 else
 if(winner==0){setwon("moro");}}
 GText(0,10+panelX,(20),"games  "+String.valueOf(human[1].games));
 GText(0,45+panelX,90,"games  "+String.valueOf(human[0].games));}
 if(type=="setwon")
 { giocoY=(0);
   giocoY+=((15-giocoY)>>1);
   fireX+=((1-fireX)/5);
   if(gamewon)
     {
      if(winner==1){setwon("biondo"); }
      else if(winner==0) {setwon("moro"); }
     }
   GText(0,10+panelX,20,"set  "+String.valueOf(human[1].sets));
   GText(0,45+panelX,100,"set  "+String.valueOf(human[0].sets));
  }
 // In demo mode, once demoend is set, democ counts 50 panel frames and then sets exitFlag, which
 // ends run.
 if(demo&(demoend))
 {if(fireX<200){GText(0,15,(70),"demo version");fireX+=((1-fireX)/5);democ++;}
  if(democ==50)
  {democ=0;
   FlagMenu=true;
   human[0].win=true;
   FlagMenu=false;
   exitFlag=true; 
  }
 }
 // Restores the small white font used by the rest of the drawing.
 h.setColor(255,255,255);
 h.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL));
}
/**
 * Blinks the winner's icon: "moro" selects slot 60 and any other name selects 61.
 */
public void setwon(String player)
{ int nBob=61;
  if(player=="moro"){nBob=60;}
  if(Lamp>5){putBob(nBob,60+panelX,(MaxY>>1)-(Bob[nBob].getHeight()));}
}
/**
 * Even test. It also holds for negative numbers, since -3/2*2 is -2.
 */
public boolean Pari(int number)
{
if( (((number/2)*2)==number ) | (number==0) ){return true;}
else
{return false;}
}
/**
 * Scores the current game. Points 0..4 display as 0, 15, 30, 40, 40. With four or more points a
 * player wins by a two-point lead over an opponent at 3 or more (5-3 wins, 4-3 shows adv), or at
 * once when the opponent has 2 or fewer. A won game swaps servitore and zeros both points. In a
 * tie-break, points show as numbers, and reaching 7 with a two-point lead wins.
 */
public void games()
{if(gamewon) 
 {if(demo&((human[0].games+human[1].games)==2)) {demoend=true;}limit=10;   
 }else limit=10;
 if(!tieBreak)
 {//point conta i punti del game, gamepoint è la stringa da visualizzare
  if (human[0].point==0) {human[0].gamepoint="0";}
  else if (human[0].point==1) {human[0].gamepoint="15";}
  else if (human[0].point==2) {human[0].gamepoint="30";}
  else if (human[0].point==3) {human[0].gamepoint="40";}
  else if (human[0].point==4) {human[0].gamepoint="40";}
  if (human[1].point==0) {human[1].gamepoint="0";}
  else if (human[1].point==1) {human[1].gamepoint="15";}
  else if (human[1].point==2) {human[1].gamepoint="30";}
  else if (human[1].point==3) {human[1].gamepoint="40";}  
  else if (human[1].point==4) {human[1].gamepoint="40";}
  if(human[0].point>=4) 
  {if(human[1].point>=3) {
   if(human[0].point-human[1].point==2){servitore=1-servitore; human[0].games++; winner=0; gamewon=true; human[0].point=0; human[1].point=0;}
   else
   { if(human[0].point>human[1].point){human[0].gamepoint="adv";human[1].gamepoint="40";}
     if(human[1].point>human[0].point){human[1].gamepoint="adv";human[0].gamepoint="40";}
     if(human[1].point==human[0].point){human[1].gamepoint="40";human[0].gamepoint="40";}
   }          
  }
  else { if(human[1].point<=2) {servitore=1-servitore; human[0].games++; winner=0; gamewon=true; human[0].point=0; human[1].point=0;} }
  }
  if(human[1].point>=4) 
  {if(human[0].point>=3) 
   {if(human[1].point-human[0].point==2){ servitore=1-servitore;human[1].games++;winner=1;gamewon=true;human[0].point=0;human[1].point=0;}
    else
    {if(human[0].point>human[1].point){human[0].gamepoint="adv";human[1].gamepoint="40";}
     if(human[1].point>human[0].point){human[1].gamepoint="adv";human[0].gamepoint="40";}
    }
   }
   else{if(human[0].point<=2){ servitore=1-servitore; human[1].games++; winner=1; gamewon=true; human[0].point=0; human[1].point=0;}
   }
  }
 }
 else if(tieBreak)
 {human[0].gamepoint=Integer.toString(human[0].point);
  human[1].gamepoint=Integer.toString(human[1].point);
  if(human[0].point>=7)
  { if(human[1].point<=(human[0].point-2))
    { human[0].games++; 
      winner=0;
      gamewon=true;
    }   
  }
  if(human[1].point>=7)
   {if(human[0].point<=(human[1].point-2))
    { human[1].games++; 
      winner=1;
      gamewon=true;
    }
   }
 }
controlSet();
}
/**
 * Set rules: 6 games against at most 4, or 7-5, wins the set. At 6-6 a tie-break starts, and its
 * winner reaches 7 games. A won set zeros both games and points.
 */
public void controlSet()
{if ((human[0].games==6)&(human[1].games==6)){tieBreak=true;}
 if((human[0].games==6)&(human[1].games<5)){human[0].sets++;setwon=true;}
 else if((human[0].games==7)&(human[1].games==5)){setwon=true;human[0].sets++;}
 if((human[1].games==6)&(human[0].games<5)){human[1].sets++;setwon=true;}
 else if((human[1].games==7)&(human[0].games==5)){setwon=true;human[1].sets++;}
 if(tieBreak&human[0].games==7){setwon=true;human[0].sets++; tieBreak=false;}
 if(tieBreak&human[1].games==7){setwon=true;human[1].sets++; tieBreak=false;}
 if(setwon){human[0].games=0;human[1].games=0;human[0].point=0;human[1].point=0;}
 Match();
}
/**
 * Match rules: three sets win. Player 0 reaching 3 sets marks matchwon and zeros the sets; player
 * 1 reaching 3 sets returns to the menu straight away.
 */
public void Match()
{ if(human[0].sets==3)
  { matchwon=true;
    human[0].match++; 
    human[0].sets=0;human[1].sets=0;
  }
  if(human[1].sets==3)
  {matchwon=false;
   deallGioco();
   CaricaBobMenu();
   FlagMenu=true;
   human[0].win=true;
  }
  if(human[0].match==3)
  { human[0].win=true; 
  }
  if( (human[0].match==2)&(human[1].sets==3) )
  { human[1].win=true; 
  }
}
/**
 * Referees the point each frame, in a rally phase (servFlag false) and a serve phase. Ground
 * contact is read as ys==ombra.ys, which holds because CalcBall clamps ys to 0. In a rally, a
 * first bounce on the hitter's own half loses the point, and a second bounce on the receiver's
 * half wins it for the hitter. After a bounce, a ball beyond z 13000 or -12500 or beyond |x|>3650
 * is out, and so is a ball passing |z|>13500 without bouncing.
 */
public void checkPoint()
{
 if (!punto)
 { if (!servFlag)
   { if( (!ball.rimbalzo)&(ball.ys==ombra.ys) )
     { ball.rimbalzo=true;
       if (human[1].lastHit&ball.zs>0)
       {
        human[0].point++;        
        if (human[servitore].nserv==2)
        { human[servitore].nserv++;
          
        }
        nHumPass=0;
        punto(0);
       }
       else if(human[0].lastHit&ball.zs<0)
       {if (human[servitore].nserv==2)
        { human[servitore].nserv++;
         
        }
        human[1].point++;
        nHumPass=1;
        punto(1);
        }
     }
     else if( (ball.rimbalzo)&(ball.ys==ombra.ys) )
          { 
            if (human[1].lastHit&ball.zs>0)
            {if (human[servitore].nserv==2)
             { human[servitore].nserv++;
           
             }
             human[0].point++;
             nHumPass=0;
             punto(0);
            }
            
            else if(human[0].lastHit&ball.zs<0)
            {if (human[servitore].nserv==2)
             { human[servitore].nserv++;
               
             }
             human[1].point++;
             nHumPass=1;
             punto(1);
            }
            
            if (human[1].lastHit&ball.zs<0&!punto)
            { 
             
             if (human[servitore].nserv==2)
             { human[servitore].nserv++;
               
             }
             else if(!gamewon){dxsn=1-dxsn;}
             human[1].point++;
             nHumPass=1;
             punto(1);
            }
            else if(human[0].lastHit&ball.zs>0&!punto)
            {
            
             if (human[servitore].nserv==2)
             {human[servitore].nserv++;
              
             }
             else if(!gamewon){dxsn=1-dxsn;}
             human[0].point++;
             nHumPass=0;
             punto(0);
            }
         // Clearing rimbalzo here means the out test below applies only after a first bounce.
         ball.rimbalzo=false;    
       }
    
       if((ball.zs>13000 | ball.zs< -12500 | ball.xs<-3650 |ball.xs>3650 )&(ball.rimbalzo)&(!punto))
       { if(ball.ys==ombra.ys)
         {if(human[0].lastHit)
          {
           if (human[servitore].nserv==2)
           { human[servitore].nserv++;
     
           }
           human[1].point++;
           dxsn=1-dxsn;  
           nHumPass=1;
           punto(1);
           }
          else if (human[1].lastHit&(!punto)&(!servFlag))
           {
   
           if (human[servitore].nserv==2)
           { human[servitore].nserv=1; 
            
           }
           nHumPass=0;
           human[0].point++;
           dxsn=1-dxsn;
           punto(0);
           }
         }
        }
      else if( (!ball.rimbalzo)&(ball.zs>13500|ball.zs<-13500)&(!punto) )
      {
      
       ball.rimbalzo=false;
       if(human[0].lastHit)
       {
        if (human[servitore].nserv==2)
        { human[servitore].nserv++;
          
        }
        human[1].point++;
        dxsn=1-dxsn;  
        nHumPass=1;
        punto(1);
       }
       else if(human[1].lastHit)
       {
       
        if (human[servitore].nserv==2)
        { human[servitore].nserv++;
        
        }
        human[0].point++;  
        dxsn=1-dxsn;
        nHumPass=0;
        punto(0);
       }
      }
   }
   else //controlla cambio funzione di punto
   {
    // In the serve phase, any stroke or bounce ends the phase (servFlag false), though the checks
    // below still run in this frame.
    if((human[0].hit|human[1].hit)|(ball.rimbalzo))
    { servFlag=false; 
    }
    // The first ground contact after the serve animation is checked against the service box set by
    // the server and dxsn. For player 0 with dxsn 0 the box is 0<=z<=6400 and 0<=x<=3450; with
    // dxsn 1 the x range is -3450..0. A landing outside is a fault, and a second fault gives the
    // receiver the point.
    if( (!ball.rimbalzo)&(ball.ys==ombra.ys)&(!((human[servitore].comporta==3)|(human[servitore].comporta==6)))) 
    {ball.rimbalzo=true;
     if(dxsn==0)
     { if (human[0].lastHit) //se è in battuta sx
       {if( (ball.zs<0) | (ball.zs>6400) | (ball.xs<0) | (ball.xs>3450) )    
        {
          if (human[servitore].nserv==2  )
          { human[servitore].nserv=3;
            dxsn=1-dxsn;  
            human[1].point++;
            punto(0);
          }
          else        
          { human[servitore].nserv++;
            ball.counter=0;
            nHumPass=1;
            punto(1);
          }  
        }
       }
       else
       if (human[1].lastHit) //se è in battuta dx
       {if((ball.zs>0)|(ball.zs < -6000)|(ball.xs < -3450 )|(ball.xs >0))    
        {
          if (human[servitore].nserv==2)
          { human[servitore].nserv=1;
            dxsn=1-dxsn;
            human[0].point++;
   
          }
          else     
          { human[servitore].nserv++;          
          }
          nHumPass=0;
          punto(0);
        }
       }
     }
     else if(dxsn==1)
     { if (human[0].lastHit) //se è in battuta sx
       {if( (ball.zs < 0) | (ball.zs >6400 ) | (ball.xs > 0) | (ball.xs < -3450) )    
        {
          if (human[servitore].nserv==2  )
          { human[servitore].nserv=3;
            dxsn=1-dxsn;
            human[1].point++;
          }
          else   
          {human[servitore].nserv++;}    
          nHumPass=1;
          punto(1);
        }
      }
      else      if (human[1].lastHit) //se è in battuta dx
                { if((ball.zs > 0) | (ball.zs<-6400) | (ball.xs<0) |(ball.xs>3450))    
                  {
                    if (human[servitore].nserv==2)
                    { human[servitore].nserv=1;
                      dxsn=1-dxsn;
                      human[0].point++;
                    }
                    else          
                    {human[servitore].nserv++;}
                      nHumPass=0;
                      punto(0);
                    }
                }
     }
   }
   else if( ((human[0].lastHit)&(!human[0].serve)) | ((human[1].lastHit)&(!human[1].serve))&&ball.rimbalzo )
        { 
          // & and | bind tighter than &&, so this branch runs when the last hitter is not the
          // flagged server and the ball has bounced; the point goes to that last hitter.
          ball.rimbalzo=false;
          if (human[0].lastHit) //se è in battuta sx
          { servFlag=false;
            human[0].serve=false;human[1].serve=false;
            nHumPass=0;
            punto(0);
          }
          else if (human[1].lastHit) //se è in battuta dx
               { servFlag=false;
                 human[0].serve=false;human[1].serve=false;
                 nHumPass=1;
                 punto(1);
               }
        }
    }
  } 
}
/**
 * Key help screen that redraws the list until a key is pressed. ResetKeys at the top of each pass
 * first waits for the 0 press that opened it to be released.
 */
public void HandleKey()
{
while(!AnyKeyPressed())
{
  ResetKeys();
  putBob(68,((MaxX-(Bob[68].getWidth()))>>1),((MaxY-(Bob[68].getHeight()))>>1));
  GText(0,20,20,"1 - up");GText(0,20,30,"4 - down");GText(0,20,40,"5 - left");
  GText(0,20,50,"6 - right");GText(0,20,60,"7 - service");GText(0,20,70,"0 - select");
  GText(0,20,80,"# - back-exit");
  UpdateIMC();
}
ClearIMC();
}
/**
 * Menu loop, one pass every 250 ms. CheckKey acts on the keys, and the loop returns as soon as
 * FlagMenu is cleared. ritorno swings between -5 and 5 to wiggle the selected label, and the ball
 * cursor sits at y=10+Yvar*inc (10, 36, 62 or 88 with Yvar 26).
 */
public void HandleMenu()
{
  boolean avanti=true;
  int ritorno=0;
  int lamp=0;
  // panelX and menuX centre the width of slot 66 in the buffer; they serve as x offsets for panel
  // sprites and menu labels.
  panelX=(((MaxX)-(Bob[66].getWidth()))>>1);
  menuX=(((MaxX)-(Bob[66].getWidth()))>>1);
  if(menuX<-2000)
  { menuX=0;
  }  
  ClearIMC(); 
  while(FlagMenu)
  { CheckKey();
    if(!FlagMenu){return; }
    if(drawing)
    { if(Bob[68]!=null)
      { putBob(68,((MaxX-(Bob[68].getWidth()))>>1),((MaxY-(Bob[68].getHeight()))>>1));  
      }
    }
    putBob(4+campoIcon,85,25);
    GText(0,85,(30+(Yvar)),Integer.toString(level+1));
    if(avanti){ritorno++;}else if(!avanti){ritorno--;}
    if((ritorno>=5)|(ritorno<=-5)){avanti=!avanti;}
    putBob(62,10,(10+(Yvar*inc)));
    if(demo)
    { lamp++;
      if(lamp<10){GText(0,MaxX-70,MaxY-50,"demo");}
      else
      {if(lamp>20){lamp=0;}}
    }
if(inc==0)
{
GText(0,20+menuX+ritorno,10,"play now");GText(0,20+menuX,30,"court");GText(0,20+menuX,(30+Yvar),"difficulty");GText(0,20+menuX,(30+(Yvar<<1)),"keys");
}
else if(inc==1)
{
GText(0,20+menuX,10,"play now");GText(0,20+menuX+ritorno,30,"court");GText(0,20+menuX,(30+Yvar),"difficulty");GText(0,20+menuX,(30+(Yvar<<1)),"keys");
}else if(inc==2)
{
GText(0,20+menuX,10,"play now");GText(0,20+menuX,30,"court");GText(0,20+menuX+ritorno,(30+Yvar),"difficulty");GText(0,20+menuX,(30+(Yvar<<1)),"keys");
}else if(inc==3)
{
GText(0,20+menuX,10,"play now");GText(0,20+menuX,30,"court");GText(0,20+menuX,(30+Yvar),"difficulty");GText(0,20+menuX+ritorno,(30+(Yvar<<1)),"keys");
}   
   
  UpdateIMC();
  Sync(250);
  }
}
/**
 * Marks the predicted landing after player 0's shot until the computer strikes. It overwrites
 * mirinoX and mirinoZ with screen pixels, which is why run calls CalcComputer before it.
 */
public void HandleMirino()
{if(human[0].lastHit&!human[1].hit&!punto)
 { trasf3d(mirinoX,0,mirinoZ);
   mirinoX=myarr[0];mirinoZ=myarr[1];
   putBob(65,(mirinoX-5+XScr),(mirinoZ+YScr));
 }  
}
/**
 * Start-up order matters: InitScreen creates h, which loadBob uses to draw the splash, and slot 10
 * is loaded before the menu images because loadBob draws it after each of them.
 */
public void run() throws NullPointerException
{
  InitScreen();  
  loadBob(10,"/effect/sfondo.png");
  CaricaBobMenu();
  loadKey();
  ClearIMC();
  UpdateIMC(); 
  InitSync();
  while(!exitFlag)
  {
  if(FlagMenu){HandleMenu();}
  // Choosing # in the menu ends the thread here.
  if(!FlagMenu&exitFlag){return;}
  // The view follows player 0 across the court and the ball along it, clamped to half of 205-MaxX
  // and 156-MaxY; with MaxX 128, XScr stays within ±38.
  XScr=(-(human[0].xs)/100);
  YScr=((ball.zs)/100);
  int AuxA=(205-(MaxX))>>1;
  if(XScr>(AuxA)){XScr=AuxA;}
  if(XScr<-(AuxA)){XScr=-(AuxA);}
  AuxA=(156-(MaxY))>>1;
  if(YScr>(AuxA)){YScr=AuxA;}
  if(YScr<-(AuxA)){YScr=-(AuxA);}
  //gestioneIcona
  if(campoIcon==0){h.setColor(212,80,48);}
  if(campoIcon==1){h.setColor(96,128,196);}
  if(campoIcon==2){h.setColor(85,204,68);}
  if(drawing){h.fillRect(0,0,MaxX,MaxY);}  
  putBob(0,((0+XScr)+((MaxX>>1)-103)),(YScr+((MaxY>>1)-58)));
  // Frame order: keys, computer movement (which reads the court-unit mirino values), landing
  // marker, player 1, ball (physics, shadow and net), player 0, referee and panel. Player 0 is
  // drawn after the ball and net, so it appears over them.
  CheckKey(); 
  if(exitFlag){return;}
  CalcComputer();
  HandleMirino();  
  HandleHuman(1);
  HandleBall(0);
  HandleHuman(0);
  checkPoint();
  Pannello();
  // The power bar shows during a serve; otherwise its peak is reset.
  if (servFlag){power();}
  else{maxCount=0;}
  UpdateIMC();
  Sync(120);
  }
  stop();
}
void stop()
{
AniThread=null;
iMidlet.fxEnd();
}
/**
 * Releases the sprites, key flags and players. Any later game call that reads them fails, so this
 * belongs after the game thread has ended.
 */
public void deAlloc()
{ Bob=null;
  KeyState=null;
  human=null;
}
public void GText(int nfont, int MainX,int MainY,String sText)
{ putString(sText,MainX,MainY,255,255,255,false);
}
public void InitSync()
{ StartTime=System.currentTimeMillis();
  drawing=true;
}
/**
 * Frame pacing with carry-over, shown with mill 120. A frame taking 80 ms adds 40 to CompTime, and
 * the loop busy-waits about 40 ms. A frame taking 200 ms leaves -80, so the next frame is computed
 * but not drawn. Once the debt passes 8*mill (960 ms), drawing resumes and the debt is dropped.
 */
public void Sync(int mill)
{ long DStartTime=System.currentTimeMillis();
  long DTime=0;
  long timeTaken=(DStartTime-StartTime);
  CompTime+=(mill-timeTaken);
  if(CompTime>0)
  { if(drawing)
    { while((CompTime-DTime)>0)
      {DTime=System.currentTimeMillis()-DStartTime;}
      CompTime-=DTime; 
    }
    drawing=true;
  }
  else //running slow;skip a drawing now
  { drawing=false;
    if(CompTime<-(mill<<3))//8 times slow: draw again and reset
    {drawing=true;
     CompTime=0;
    }
  }
  StartTime=System.currentTimeMillis();
}
/**
 * Repaints only the buffer's rectangle. serviceRepaints waits until paint has run, so the game
 * thread does not draw into the buffer while it is being copied. Skipped frames repaint nothing.
 */
public void UpdateIMC()
{ if(FirstPaint)
  { repaint(Ax,Ay,MaxX,MaxY);
    serviceRepaints();
    FirstPaint=false;
  }
  if(!drawing)return;
  repaint(Ax,Ay,MaxX,MaxY);
  serviceRepaints(); 
}
/**
 * Resets the clip to the whole buffer and paints it black.
 */
public void ClearIMC()
{ if(drawing)
  {h.setClip(0,0,MaxX,MaxY);
   h.setColor(0,0,0);    
   h.fillRect(0,0,MaxX,MaxY);
  }
}
/**
 * Draws the nine segments prepared by lines(), with scroll added by putline.
 */
public void drawlines()
{for(int j=0;j<ax.length;j++)
{  putline(ax[j],ay[j],bx[j],by[j]);
}
}
public int[] ax=new int[9];
public int[] ay=new int[9];
public int[] bx=new int[9];
public int[] by=new int[9];
/**
 * Projects the ends of nine court lines into ax/ay and bx/by. Cross lines run at z ±11500 from x
 * -4600 to 4600; long lines run at x ±4600, ±3450 and 0 from z -11500 to 11500; and shorter cross
 * lines run at z ±6200 between x ±3450. Scroll is added later, so these pixels stay valid while
 * the view moves.
 */
public void lines()
{
 int ly1=0;
 int lx1=-4600;
 int lz1=11500;
 trasf3d(lx1,ly1,lz1);
 ax[0]=myarr[0];ay[0]=myarr[1];
 lx1=4600;
 ly1=0;
 lz1=11500;
 trasf3d(lx1,ly1,lz1);
 bx[0]=myarr[0];by[0]=myarr[1];
 lx1=-4600;
 ly1=0;
 lz1=-11500;
 trasf3d(lx1,ly1,lz1);
 ax[1]=myarr[0];ay[1]=myarr[1];
 lx1=4600;
 ly1=0;
 lz1=-11500;
 trasf3d(lx1,ly1,lz1);
 bx[1]=myarr[0];by[1]=myarr[1];
 lx1=4600;
 ly1=0;
 lz1=-11500;
 trasf3d(lx1,ly1,lz1);
 ax[2]=myarr[0];ay[2]=myarr[1];
 lx1=4600;
 ly1=0;
 lz1=11500;
 trasf3d(lx1,ly1,lz1);
 bx[2]=myarr[0];by[2]=myarr[1];
 lx1=-4600;
 ly1=0;
 lz1=-11500;
 trasf3d(lx1,ly1,lz1);
 ax[3]=myarr[0];ay[3]=myarr[1];
 lx1=-4600;
 ly1=0;
 lz1=11500;
 trasf3d(lx1,ly1,lz1);
 bx[3]=myarr[0];by[3]=myarr[1];
 lx1=-3450;
 ly1=0;
 lz1=-11500;
 trasf3d(lx1,ly1,lz1);
 ax[4]=myarr[0];ay[4]=myarr[1];
 lx1=-3450;
 ly1=0;
 lz1=11500;
 trasf3d(lx1,ly1,lz1);
 bx[4]=myarr[0];by[4]=myarr[1];
 lx1=3450;
 ly1=0;
 lz1=-11500;
 trasf3d(lx1,ly1,lz1);
 ax[5]=myarr[0];ay[5]=myarr[1];
 lx1=3450;
 ly1=0;
 lz1=11500;
 trasf3d(lx1,ly1,lz1);
 bx[5]=myarr[0];by[5]=myarr[1];
 lx1=0;
 ly1=0;
 lz1=-11500;
 trasf3d(lx1,ly1,lz1);
 ax[6]=myarr[0];ay[6]=myarr[1];
 lx1=0;
 ly1=0;
 lz1=11500;
 trasf3d(lx1,ly1,lz1);
 bx[6]=myarr[0];by[6]=myarr[1];
 lx1=-3450;
 ly1=0;
 lz1=-6200;
 trasf3d(lx1,ly1,lz1);
 ax[7]=myarr[0];ay[7]=myarr[1];
 lx1=3450;
 ly1=0;
 lz1=-6200;
 trasf3d(lx1,ly1,lz1);
 bx[7]=myarr[0];by[7]=myarr[1];
 lx1=-3450;
 ly1=0;
 lz1=6200;
 trasf3d(lx1,ly1,lz1);
 ax[8]=myarr[0];ay[8]=myarr[1];
 lx1=3450;
 ly1=0;
 lz1=6200;
 trasf3d(lx1,ly1,lz1);
 bx[8]=myarr[0];by[8]=myarr[1];
}
public void putline(int x,int y,int x2,int y2)
{
 if(drawing){h.setColor(255,255,255); h.setStrokeStyle(Graphics.SOLID);h.drawLine(x+XScr,y+YScr,x2+XScr,y2+YScr);}
}

}

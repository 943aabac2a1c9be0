package tennis;

public class Human {
	int xs;
	int ys;
	int zs;

	int x;
	int z;
	int oldX;
	int oldY;
	int nserv;
	/**
	 * Marks which player is currently serving.
	 */
	boolean serve;//usato per stabilire chi è al servizio
	/**
	 * Guards against scoring the same point twice.
	 */
	boolean lastHit;//usato x evitare ripetizione puniteggio
	int point;
	String gamepoint;
	int sets;
	int games;
	int match;
	boolean win=false;
	boolean hit;
	/**
	 * Counts toward the serve.
	 */
	int counter;//contatore per servire
	int comporta;//flag x indicare il tipo di uscita
	int CurrFrame;
	int CurrTimeFrame;
	int TimeFrame;
	boolean umano;
	String zona;
	int tieServe;
}

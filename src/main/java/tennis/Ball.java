package tennis;

/**
 * Ball state is plain fields; nBob is fixed once at construction.
 */
public class Ball {
	public Ball(int nBob){this.nBob=nBob;}
	int Exxs;//coordinate ombra
	int Exys;
	int Exzs;
	int xs;//coordinate sprite
	int ys;
	int zs;
	int x;
	int z;
	int Vx;
	int Vy;
	int Vz;
	int counter=0;
	boolean hit;
	int nBob;
	boolean rimbalzo;//flag di rimbalzo
}

package com.galnovik.fivesmart.common.test.xml_test;

public class XMLBean {
	
	/**
	 * Defaults to 0; it is the only field without an initial value.
	 */
	int id;
	
	String A="ahgshsh";
	
    int B=123455;
    
    long C=1237912789461123L;
    
    /**
     * 127 is the largest byte value, so Byte.parseByte still accepts its text when parsed back.
     */
    byte D=127;
    
    float E=1.1123123f;
    
    double F=89879879.80980872;
    
    boolean G = true;
    
    short H = 12;

    char I='g';
    
    
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setA(String a) {
        this.A = a;
    }

    public void setB(int b) {
        this.B = b;
    }

    public void setC(long c) {
        this.C = c;
    }

    public void setD(byte d) {
        this.D = d;
    }

    public void setE(float e) {
        this.E = e;
    }
    
    public void setF(double f) {
        this.F = f;
    }

    public void setG(boolean g) {
        this.G = g;
    }

    public void setH(short h) {
        this.H = h;
    }

    public void setI(char i) {
        this.I = i;
    }

    
    

    public String getA() {
        return A;
    }

    public int getB() {
        return B;
    }

    public long getC() {
        return C;
    }

    public byte getD() {
        return D;
    }

    public float getE() {
        return E;
    }
    
    public double getF() {
        return F;
    }

    public boolean isG() {
        return G;
    }

    public short getH() {
        return H;
    }

    public char getI() {
        return I;
    }

}

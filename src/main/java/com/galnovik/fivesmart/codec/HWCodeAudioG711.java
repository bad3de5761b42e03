/*
 * Java front for native g711u and g711a encode and decode routines, reached through a lazily
 * created singleton. Each public wrapper is synchronized on that instance, so native calls never
 * overlap. The buffers and length are passed straight through, and the native return value comes
 * back unchanged.
 */
package com.galnovik.fivesmart.codec;

public class HWCodeAudioG711 {

	public  static synchronized HWCodeAudioG711 GetInstance()
	{
		if(null==mHWCodeAudioG711)
			mHWCodeAudioG711 = new HWCodeAudioG711();
		return mHWCodeAudioG711;
	}
	public synchronized int g711u_Encode(byte[] speechData,byte[] bitstreamData,int srclen)
	{
		return g711uEncode(speechData,bitstreamData,srclen);
	}
	
	public synchronized int g711u_Decode(byte[] BitstreamData,byte[] SpeechData,int srclen)
	{
		return g711uDecode(BitstreamData,SpeechData,srclen);
	}
	
	public synchronized  int g711a_Encode(byte[] speechData,byte[] bitstreamData,int srclen)
	{
		return g711aEncode(speechData,bitstreamData,srclen);
	}
	
	public synchronized  int g711a_Decode(byte[] BitstreamData,byte[] SpeechData,int srclen)
	{
		return g711aDecode(BitstreamData,SpeechData,srclen);
	}
	
	private native   int g711uEncode(byte[] speechData,byte[] bitstreamData,int srclen);
	private native   int g711uDecode(byte[] BitstreamData,byte[] SpeechData,int srclen);
	
	private native   int g711aEncode(byte[] speechData,byte[] bitstreamData,int srclen);
	private native   int g711aDecode(byte[] BitstreamData,byte[] SpeechData,int srclen);

	private static HWCodeAudioG711 mHWCodeAudioG711;

	static{
		// Runs when the class is first loaded, so a missing library fails there, before any
		// instance exists.
		System.loadLibrary("g711");
	}
	
	
}

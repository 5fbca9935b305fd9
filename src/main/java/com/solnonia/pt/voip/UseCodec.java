/*
 * Holds one public on/off flag for each audio and video codec, each starting at a fixed default.
 * Callers read and change the flags directly, since the class has no methods and nothing in it
 * reads them.
 */
package com.solnonia.pt.voip;

public class UseCodec {
	/* audio codecs */
	public boolean speex32k = false ;
	public boolean speex16k = true;
	public boolean speex8k = true;
	public boolean iLBC = true;
	public boolean GSM = false ;
	public boolean G722 = true;
	public boolean G729 = true;
	public boolean PCMU = true;
	public boolean PCMA = true;
	public boolean AMR = false ;
	public boolean AMR_WB = false ;
	public boolean SILK24k = true;
	public boolean SILK16k = true;
	public boolean SILK12k = false ;
	public boolean SILK8k = false ;
	public boolean OPUS48k = false ;
	/* video codecs */
	public boolean MP4 = true;
	public boolean H264 = true;
	public boolean H263 = false ;
	public boolean H263_1998 = false ;
	public boolean VP8 = true;

}

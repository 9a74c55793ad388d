package com.midevan.csinline;

import com.midevan.csinline.Acme.Crypto.BlockCipher;
import com.midevan.csinline.Acme.Crypto.BlowfishCipher;
import com.midevan.csinline.Acme.Crypto.CbcBlockCipher;
import com.midevan.csinline.Acme.Crypto.CryptoUtils;

import java.util.zip.Deflater;
import java.util.zip.Inflater;

/*
*  This code allows you to compress, decompress and encrypt/decrypt MDL format
*  molfiles and chemical structures.
*/


public class CSInline
{
    
  public  static final int LEN_HEADER_SPACE_FOR_ENCODED_MOLFILES = 8;
  private  static final int BLOWFISH_BLOCKSIZE = 8 ;
  private  static final int LEN_ORIG_SIZE_INFO = 4 ;
  private  static final int LEN_POST_GZIP_HEADER = 12 ;
  private  static final int DEFAULT_NUM_BYTES_TO_ENCRYPT = 80 ;
  private  static final int LOW_SIX_BITS = 0x3f;
  private  static final int LOW_EIGHT_BITS = 0xff;
  
  // Public constants
  public static final int CSINLINE_STRUCT_FLAGS_NONE = 0;             // used for SetFlags to reset the default
  public static final int CSINLINE_STRUCT_FLAGS_NO_PRINTING = 1;      // no printing key word
  public static final int CSINLINE_STRUCT_FLAGS_NO_SAVING = 1<<1;     // no saving/copying key word
  public static final int CSINLINE_STRUCT_FLAGS_CHIME_VIEWING_OK = 1<<7;  // keyword to allow old chime structs to still be viewed
  
  // default flags written into each encoded structure
  private static int csInlineStructFlags = CSINLINE_STRUCT_FLAGS_CHIME_VIEWING_OK;

 private static BlockCipher blowfish = null;
 private static CbcBlockCipher olddecrypter = null;
 private static BlockCipher fallbackBlowfish = null;
 private static CbcBlockCipher decrypter = null;
 private static Inflater uncompressor = new Inflater();
 private static Deflater compressor = new Deflater();
 
  /*
 -----------------------------------------------------------------------
  * Buffer Utility Routines
 -----------------------------------------------------------------------
 */

private static final int MIN_COMPRESS_BUFFER_GROW_SIZE = 2048 ;

private static byte[] pGlobalTempBuffer = null;
private static int iGlobalTempBufferLen = 0;
private static boolean verbose = true;
private static final int DEFAULT_BUFFER_SIZE = 32000;

public static void SetVerbose(boolean val) {
  setVerbose(val);
}

public static void setVerbose(boolean val) {
  verbose = val;
}


// used to initialize the pseudo random number generator (for the
// initializing vector when encrypting the data)
public static void CsSetRandomSeed(long seed)
{
  csSetRandomSeed(seed);
}

// used to initialize the pseudo random number generator (for the
// initializing vector when encrypting the data)
public static void csSetRandomSeed(long seed)
{
	  CryptoUtils.setSeed(seed);
}

  
 /* CreateLegalASCIIEncodeBuffer()

    This routine takes the binary buffer, creates a new buffer and
    encodes the data to printable ASCII, 6 bits per character:

       00-25    'A'-'Z' = 65-90
       26-51    'a'-'z' = 97-122
       52-61    '0'-'9' = 48-57
       62       '$'     = 36
       63       '^'     = 94

    Each group of 3 bytes becomes 4 characters, lowest 6 bits first.
 */
private static  byte[] CreateLegalASCIIEncodeBuffer( byte[] pBinarySrc,              
                                                       int iSrcLen,                 
                                                       int iReserveStartSpace, 
                                                       int iReserveEndSpace)          
{
   int     groups;
   int     remainingRawChars;
   int     rawCharsInFullGroups;
   int     zrc1, zrc2, zrc3, zrc4;
   int     newLen;
   int     iThreeBytes;
   byte[]    outLegalASCIIBuffer = null;
   int iPtr;
   int iEnd; 
   int index1;

   groups            = iSrcLen/3;
   remainingRawChars = iSrcLen%3;

   /* 4 ASCII chars per group; a trailing 1 or 2 bytes need 2 or 3 chars
   */
   if (remainingRawChars > 0)
   {
       newLen = groups * 4 + (remainingRawChars + 1);

   }
   else
       newLen = iSrcLen + groups; // 4 chars per group

   outLegalASCIIBuffer = new byte[newLen + iReserveStartSpace + iReserveEndSpace];

   if (outLegalASCIIBuffer != null)
   {
      iPtr = 0;                                
      iEnd = 0;

      if (iReserveStartSpace > 0)
      {
         iEnd   += iReserveStartSpace;
	  }

      rawCharsInFullGroups = iSrcLen - remainingRawChars;  /* "raw" chars to be encoded using all
                                        characters in each group (of 3) */


      for( index1 = 0; index1  < rawCharsInFullGroups; index1  += 3 )
	  {

          /* Given three raw bytes we compute four output character numbers
             of 6 bits each:

             zrc1,2,3,4  Meaning
               0 - 25     65 ->  90   (ASCII A-Z)
               26 - 51    97 -> 122   (ASCII a-z)
               52 - 61    48 ->  57   (ASCII 0-9)
               62         36           (ASCII '$')
               63         94           (ASCII '^')

             The first raw byte is the most significant one, the last raw byte
             the least significant one.
           */
             
         iThreeBytes = (pBinarySrc[iPtr++] & LOW_EIGHT_BITS) << 16;     /* Get first  byte/char (as uints) */
         iThreeBytes |= (pBinarySrc[iPtr++] & LOW_EIGHT_BITS) << 8;     /* Get second byte/char (as uints) */
         iThreeBytes |= pBinarySrc[iPtr++] & LOW_EIGHT_BITS;            /* Get third  byte/char (as uints) */


         /* Start w/ the lowest 6 bits and move upwards.
         */

         zrc1 = iThreeBytes & LOW_SIX_BITS;

         outLegalASCIIBuffer[iEnd++] = (byte) ((zrc1 < 26) ? zrc1+65 :
                                (zrc1 < 52) ? (zrc1 - 26)+97 :
                                (zrc1 < 62) ? (zrc1 - 52)+48 :
                                (zrc1 == 62) ? 36 : 94);

         zrc2 = (iThreeBytes >> 6) & LOW_SIX_BITS;

         outLegalASCIIBuffer[iEnd++] = (byte) ((zrc2 < 26) ? zrc2+65 :
                                (zrc2 < 52) ? (zrc2 - 26)+97 :
                                (zrc2 < 62) ? (zrc2 - 52)+48 :
                                (zrc2 == 62) ? 36 : 94);

         zrc3 = (iThreeBytes >> 12) & LOW_SIX_BITS;

         outLegalASCIIBuffer[iEnd++] = (byte) ((zrc3 < 26) ? zrc3+65 :
                                (zrc3 < 52) ? (zrc3 - 26)+97 :
                                (zrc3 < 62) ? (zrc3 - 52)+48 :
                                (zrc3 == 62) ? 36 : 94);

         zrc4 = (iThreeBytes >> 18) & LOW_SIX_BITS;

         outLegalASCIIBuffer[iEnd++] = (byte) ((zrc4 < 26) ? zrc4+65 :
                                (zrc4 < 52) ? (zrc4 - 26)+97 :
                                (zrc4 < 62) ? (zrc4 - 52)+48 :
                                (zrc4 == 62) ? 36 : 94);

      }

      /* push the remaining characters into the output
      */
      switch( remainingRawChars )
      {
         case 0: /* they all got encoded into that last
                    iThreeBytes */            
                    break;
         case 1: /* they don't fill all three chars in the
                    iThreeBytes */
	             {
                    iThreeBytes = pBinarySrc[iPtr++] & LOW_EIGHT_BITS;
                    zrc1 = iThreeBytes & LOW_SIX_BITS;

                    outLegalASCIIBuffer[iEnd++] = (byte) ((zrc1 < 26) ? zrc1+65 :
                      		             (zrc1 < 52) ? (zrc1 - 26)+97 :
                                		 (zrc1 < 62) ? (zrc1 - 52)+48 :
                                		 (zrc1 == 62) ? 36 : 94);

                    zrc2 = (iThreeBytes >> 6) & LOW_SIX_BITS;

                    outLegalASCIIBuffer[iEnd++] = (byte) ((zrc2 < 26) ? zrc2+65 :
                                		 (zrc2 < 52) ? (zrc2 - 26)+97 :
                                		 (zrc2 < 62) ? (zrc2 - 52)+48 :
                                		 (zrc2 == 62) ? 36 : 94);
                 }
                 break;

         case 2: /* they don't fill all three chars in the
                    iThreeBytes */          
               {
	                iThreeBytes = (pBinarySrc[iPtr++]  & LOW_EIGHT_BITS) << 8;
				    iThreeBytes |= pBinarySrc[iPtr++] & LOW_EIGHT_BITS;

					zrc1 = iThreeBytes & LOW_SIX_BITS;

					outLegalASCIIBuffer[iEnd++] = (byte) ((zrc1 < 26) ? zrc1+65 :
								         (zrc1 < 52) ? (zrc1 - 26)+97 :
								         (zrc1 < 62) ? (zrc1 - 52)+48 :
								         (zrc1 == 62) ? 36 : 94);

					zrc2 = (iThreeBytes >> 6) & LOW_SIX_BITS;

					outLegalASCIIBuffer[iEnd++] = (byte) ((zrc2 < 26) ? zrc2+65 :
									     (zrc2 < 52) ? (zrc2 - 26)+97 :
									     (zrc2 < 62) ? (zrc2 - 52)+48 :
									     (zrc2 == 62) ? 36 : 94);
					zrc3 = (iThreeBytes >> 12) & LOW_SIX_BITS;

					outLegalASCIIBuffer[iEnd++] = (byte) ((zrc3 < 26) ? zrc3+65 :
									     (zrc3 < 52) ? (zrc3 - 26)+97 :
									     (zrc3 < 62) ? (zrc3 - 52)+48 :
									     (zrc3 == 62) ? 36 : 94);
		   }
		   break;

         default:
				 break;
      }
   }

   return outLegalASCIIBuffer;
}

/* CreateDecodedLegalASCIIBuffer()  Reverses CreateLegalASCIIEncodeBuffer().
*/
private static byte[] CreateDecodedLegalASCIIBuffer( byte[] pOriginalLegalASCIIBuffer,
												  int iOriginalLegalASCIIBufferLen)
{
   int     groups, raw_chars_in_full_groups, remaining_raw_chars;
   int     new_len;
   byte[]    outDecodedLegalASCIIBuffer = null;
   int     index1;
   int     iInputPointer, iNewLengthOutputPointer;
   int     zrc1, zrc2, zrc3, zrc4;
   int     iThreeBytes;    /* can hold 3-8 bit bytes */


   if (iOriginalLegalASCIIBufferLen <= 0 || pOriginalLegalASCIIBuffer == null)   
      return null;

   groups         = iOriginalLegalASCIIBufferLen/4;
   raw_chars_in_full_groups = iOriginalLegalASCIIBufferLen - groups;
   remaining_raw_chars      = iOriginalLegalASCIIBufferLen%4;

   if (remaining_raw_chars > 0)
       new_len = raw_chars_in_full_groups - 1;
   else
       new_len = raw_chars_in_full_groups;


   outDecodedLegalASCIIBuffer = new byte[new_len];

   iInputPointer = 0;
   iNewLengthOutputPointer   = 0;
   if (outDecodedLegalASCIIBuffer != null)
   {
        raw_chars_in_full_groups = groups * 4;


		for( index1 = 0; index1 < raw_chars_in_full_groups ; index1 += 4)
		{
		   /* grab the ASCII chars */
		
		   zrc1 = (pOriginalLegalASCIIBuffer[iInputPointer] == '^') ? 63 :   /* ASCII '^' (94) */
		               ((pOriginalLegalASCIIBuffer[iInputPointer] >= 97) ? 
                                         (pOriginalLegalASCIIBuffer[iInputPointer] - 97 + 26) : /* ASCII 'a' (97) */
		                         ((pOriginalLegalASCIIBuffer[iInputPointer] >= 65) ? 
                                              (pOriginalLegalASCIIBuffer[iInputPointer] - 65) :/* ASCII 'A' (65) */
		                                  ((pOriginalLegalASCIIBuffer[iInputPointer] >= 48) ? 
                                                                 (pOriginalLegalASCIIBuffer[iInputPointer] - 48 + 52) : /* '0' (48) */
		                                  (pOriginalLegalASCIIBuffer[iInputPointer] == '$') ? 62 : 63 ))); /* ASCII '$' (36) */      

		    iInputPointer++;

		   zrc2 = (pOriginalLegalASCIIBuffer[iInputPointer] == '^') ? 63 : /* ASCII '^' (94) */
		               ((pOriginalLegalASCIIBuffer[iInputPointer] >= 97) ? 
                                        (pOriginalLegalASCIIBuffer[iInputPointer] - 97 + 26) : /* ASCII 'a' (97) */
		                             ((pOriginalLegalASCIIBuffer[iInputPointer] >= 65) ? 
                                                  (pOriginalLegalASCIIBuffer[iInputPointer] - 65) : /* ASCII 'A' (65) */
		                                            ((pOriginalLegalASCIIBuffer[iInputPointer] >= 48) ? 
                                                                   (pOriginalLegalASCIIBuffer[iInputPointer] - 48 + 52) : /* '0' (48) */
		                                             (pOriginalLegalASCIIBuffer[iInputPointer] == '$') ? 62 : 63 ))); /* ASCII '$' (36) */
		    iInputPointer++;


			zrc3 = (pOriginalLegalASCIIBuffer[iInputPointer] == '^') ? 63 : /* ASCII '^' (94) */
					   ((pOriginalLegalASCIIBuffer[iInputPointer] >= 97) ? 
                                                (pOriginalLegalASCIIBuffer[iInputPointer] - 97 + 26) : /* ASCII 'a' (97) */
							       ((pOriginalLegalASCIIBuffer[iInputPointer] >= 65) ? 
                                                                    (pOriginalLegalASCIIBuffer[iInputPointer] - 65) : /* ASCII 'A' (65) */
								               ((pOriginalLegalASCIIBuffer[iInputPointer] >= 48) ? 
                                                                              (pOriginalLegalASCIIBuffer[iInputPointer] - 48 + 52) : /* '0' (48) */
								                 (pOriginalLegalASCIIBuffer[iInputPointer] == '$') ? 62 : 63 ))); /* ASCII '$' (36) */
			iInputPointer++;

			zrc4 = (pOriginalLegalASCIIBuffer[iInputPointer] == '^') ? 63 :   /* ASCII '^' (94) */
					   ((pOriginalLegalASCIIBuffer[iInputPointer] >= 97) ? 
                                                (pOriginalLegalASCIIBuffer[iInputPointer] - 97 + 26) : /* ASCII 'a' (97) */
							       ((pOriginalLegalASCIIBuffer[iInputPointer] >= 65) ? 
                                                                    (pOriginalLegalASCIIBuffer[iInputPointer] - 65) : /* ASCII 'A' (65) */
								               ((pOriginalLegalASCIIBuffer[iInputPointer] >= 48) ? 
                                                                              (pOriginalLegalASCIIBuffer[iInputPointer] - 48 + 52) : /* '0' (48) */
								                (pOriginalLegalASCIIBuffer[iInputPointer] == '$') ? 62 : 63 ))); /* ASCII '$' (36) */      
			iInputPointer++;

			iThreeBytes = zrc4 << 18 |
				   zrc3 << 12 |
				   zrc2 << 6   |
				   zrc1;

			/* put the old 8 bit chars into the new buffer in the same order
			   they were taken when encoding (most significant first)
		    */
			
			outDecodedLegalASCIIBuffer[iNewLengthOutputPointer++] =  (byte) ((iThreeBytes >> 16) & LOW_EIGHT_BITS); // pull out the left 8 bits
			outDecodedLegalASCIIBuffer[iNewLengthOutputPointer++] =  (byte) ((iThreeBytes >> 8) & LOW_EIGHT_BITS); // pull out the middle 8 bits
			outDecodedLegalASCIIBuffer[iNewLengthOutputPointer++] =  (byte) (iThreeBytes & LOW_EIGHT_BITS);           // pull out the right 8 bits
		}

		/* push the remaining characters into the output
		*/
		switch( remaining_raw_chars )
		{

			case 0:  /* they all got encoded into that last
					    iThreeBytes */
					 break;

			case 2:  /* two chars hold a single byte */
			         {
					     zrc1 = (pOriginalLegalASCIIBuffer[iInputPointer] == '^') ?
								63 : /* ASCII '^' (94) */
					           ((pOriginalLegalASCIIBuffer[iInputPointer] >= 97) ? 
                                                     (pOriginalLegalASCIIBuffer[iInputPointer] - 97 + 26) : /* ASCII 'a' (97) */
							            ((pOriginalLegalASCIIBuffer[iInputPointer] >= 65) ? 
                                                                     (pOriginalLegalASCIIBuffer[iInputPointer] - 65) : /* ASCII 'A' (65) */
								               ((pOriginalLegalASCIIBuffer[iInputPointer] >= 48) ? 
                                                                              (pOriginalLegalASCIIBuffer[iInputPointer] - 48 + 52) : /* '0' (48) */
								                (pOriginalLegalASCIIBuffer[iInputPointer] == '$') ? 62 : 63 ))); /* ASCII '$' (36) */      

						 iInputPointer++;

					     zrc2 = (pOriginalLegalASCIIBuffer[iInputPointer] == '^') ? 63 : /* ASCII '^' (94) */
								((pOriginalLegalASCIIBuffer[iInputPointer] >= 97) ? 
                                                                         (pOriginalLegalASCIIBuffer[iInputPointer] - 97 + 26) : /* ASCII 'a' (97) */
								       ((pOriginalLegalASCIIBuffer[iInputPointer] >= 65) ? 
                                                                                (pOriginalLegalASCIIBuffer[iInputPointer] - 65) : /* ASCII 'A' (65) */
									           ((pOriginalLegalASCIIBuffer[iInputPointer] >= 48) ? 
                                                                                          (pOriginalLegalASCIIBuffer[iInputPointer] - 48 + 52) : /* '0' (48) */
									            (pOriginalLegalASCIIBuffer[iInputPointer] == '$') ? 62 : 63 ))); /* ASCII '$' (36) */      
						 iInputPointer++;
						 iThreeBytes = zrc2 << 6 |
				                       zrc1;
							
						 outDecodedLegalASCIIBuffer[iNewLengthOutputPointer++] =  (byte) (iThreeBytes & LOW_EIGHT_BITS);           // pull out the right 8 bits
					 }

					 break;

			case 3:  /* three chars hold two bytes */
			         {
						 zrc1 = (pOriginalLegalASCIIBuffer[iInputPointer] == '^') ? 63 : /* ASCII '^' (94) */
									        ((pOriginalLegalASCIIBuffer[iInputPointer] >= 97) ? 
                                                                                       (pOriginalLegalASCIIBuffer[iInputPointer] - 97 + 26) : /* ASCII 'a' (97) */
											    ((pOriginalLegalASCIIBuffer[iInputPointer] >= 65) ? 
                                                                                          (pOriginalLegalASCIIBuffer[iInputPointer] - 65) : /* ASCII 'A' (65) */
												               ((pOriginalLegalASCIIBuffer[iInputPointer] >= 48) ? 
                                                                                                              (pOriginalLegalASCIIBuffer[iInputPointer] - 48 + 52) : /* '0' (48) */
												                (pOriginalLegalASCIIBuffer[iInputPointer] == '$') ? 62 : 63 ))); /* ASCII '$' (36) */      
						 iInputPointer++;

						 zrc2 = (pOriginalLegalASCIIBuffer[iInputPointer] == '^') ? 63 :    /* ASCII '^' (94) */
									        ((pOriginalLegalASCIIBuffer[iInputPointer] >= 97) ? 
                                                                                        (pOriginalLegalASCIIBuffer[iInputPointer] - 97 + 26) : /* ASCII 'a' (97) */
											    ((pOriginalLegalASCIIBuffer[iInputPointer] >= 65) ? 
                                                                                            (pOriginalLegalASCIIBuffer[iInputPointer] - 65) : /* ASCII 'A' (65) */
												        ((pOriginalLegalASCIIBuffer[iInputPointer] >= 48) ? 
                                                                                                       (pOriginalLegalASCIIBuffer[iInputPointer] - 48 + 52) : /* '0' (48) */
												          (pOriginalLegalASCIIBuffer[iInputPointer] == '$') ? 62 : 63 ))); /* ASCII '$' (36) */      
						 iInputPointer++;

						 zrc3 = (pOriginalLegalASCIIBuffer[iInputPointer] == '^') ? 63 :  /* ASCII '^' (94) */
									        ((pOriginalLegalASCIIBuffer[iInputPointer] >= 97) ? 
                                                                                       (pOriginalLegalASCIIBuffer[iInputPointer] - 97 + 26) : /* ASCII 'a' (97) */
											    ((pOriginalLegalASCIIBuffer[iInputPointer] >= 65) ? 
                                                                                           (pOriginalLegalASCIIBuffer[iInputPointer] - 65) : /* ASCII 'A' (65) */
												       ((pOriginalLegalASCIIBuffer[iInputPointer] >= 48) ? 
                                                                                                      (pOriginalLegalASCIIBuffer[iInputPointer] - 48 + 52) : /* '0' (48) */
												           (pOriginalLegalASCIIBuffer[iInputPointer] == '$') ? 62 : 63 ))); /* ASCII '$' (36) */      
						 iInputPointer++;

						 iThreeBytes = zrc3 << 12 |
								zrc2 << 6   |
								zrc1;

						 outDecodedLegalASCIIBuffer[iNewLengthOutputPointer++] =  (byte) ((iThreeBytes >> 8) & LOW_EIGHT_BITS); // pull out the left 8 bits
						 outDecodedLegalASCIIBuffer[iNewLengthOutputPointer++] =  (byte) (iThreeBytes & LOW_EIGHT_BITS);           // pull out the right 8 bits
				    }

					break;

			default:
				      break;    
		}
   }

   return outDecodedLegalASCIIBuffer;

}


/*
   Builds the two CBC decrypters from the embedded key material: the old one
   from the decrypted 128 byte key block, the current one from a 5 byte key.
*/
private static void InitChemscapeBlowFishKey()
{
  if (blowfish == null)
  {
    byte[] iv = { 6, 3, 67, 10, 12, 68, 7, 93 };
    String inputKeyText = "#ylLOM@mIt~naYrb!eiKNarF!hCtiM-!";
    byte[] outDecryptKey = null; 

    outDecryptKey = getBytes(inputKeyText);
	if (outDecryptKey == null)
	{
      if (verbose)  System.out.println("ERROR 1: Default csinline init failed!");
      return;
    }

   // encrypted key blocks
   int[] AeonChemdrawAureusDecryptEncryptedBlock = new int[128];
   int[] IASmallBlock = new int[8];
    
    byte[] decryptEncryptedBlock = new byte[AeonChemdrawAureusDecryptEncryptedBlock.length];
    {
      for ( int ii = 0; ii < AeonChemdrawAureusDecryptEncryptedBlock.length; ii++) 
        decryptEncryptedBlock[ii] = (byte)((int)AeonChemdrawAureusDecryptEncryptedBlock[ii] &  255);
     
    }

    byte[] decryptRealEncryptKey = null;
    byte[] decryptRealFallbackBytes = null;
    
    int origOffset, outOffset, ii;
    int blockCount = 16;
    
    decryptRealEncryptKey = new byte[blockCount * BLOWFISH_BLOCKSIZE];

    // this creates a decrypt key structure from the input key
    BlowfishCipher keyBlowfish = new BlowfishCipher (outDecryptKey);  

    CbcBlockCipher cbc = new CbcBlockCipher(keyBlowfish);
    
    /* set up the IV and decrypt the real block */
    
    cbc.setIv( iv);
    
    origOffset = outOffset = 0;
    if (blockCount < 1) blockCount = 1;
    for (ii = 0; ii < blockCount; ii++, outOffset += 8, origOffset += 8)
    { 
        cbc.decrypt(decryptEncryptedBlock, origOffset,
                    decryptRealEncryptKey, outOffset);
    }
    
    blowfish = new BlowfishCipher (decryptRealEncryptKey); 
    olddecrypter = new CbcBlockCipher(blowfish);
    
    
    byte[] decryptEncryptedSmallBlock = new byte[IASmallBlock.length];
    {
      for ( ii = 0; ii < IASmallBlock.length; ii++) 
        decryptEncryptedSmallBlock[ii] = (byte)((int)IASmallBlock[ii] &  0x000000ff);
        
    }
    
    decryptRealFallbackBytes = new byte[BLOWFISH_BLOCKSIZE];
    byte[]decryptFallbackEncryptKey = new byte[5];
    
    cbc.setIv( iv); 

    origOffset = 0;
    outOffset = 0;
    blockCount = 0;
    if (blockCount < 1) blockCount = 1;

    for (ii = 0; ii < blockCount; ii++, outOffset += 8, origOffset += 8)
    { 
        cbc.decrypt(decryptEncryptedSmallBlock, origOffset, 
                    decryptRealFallbackBytes, outOffset);
    }

    {
        // take the fallback key and make the byte array we re-init blowfish with
        for ( ii = 0; ii < 5; ii++) 
          decryptFallbackEncryptKey[ii] = decryptRealFallbackBytes[ii]; 
    }


    blowfish = new BlowfishCipher(decryptFallbackEncryptKey);
    decrypter = new CbcBlockCipher(blowfish);
  }
} 

/*
  Decrypts decryptionLength bytes in place (CBC mode), using the 8 byte IV block
  at the given offset. IVs carrying the marker bytes use the current key,
  others the old one.
 */
private static boolean CsDecryptData(   byte[] pDataToDecrypt,
                                   int iDataToDecryptOffset,
                                   int decryptionLength, 
                                   byte[]    pInitVectorBlock,
								   int iInitVectorBlockOffset )
									 

{
    byte[] ivBlock = null;
	
	CbcBlockCipher chosenDecrypter;
						   

	if ((decryptionLength % BLOWFISH_BLOCKSIZE) != 0)
	{
	     if (verbose) System.out.println("Error - CSInline decrypt error 2");
	      return false;
	}

    ivBlock = new byte[BLOWFISH_BLOCKSIZE];
	System.arraycopy(pInitVectorBlock, iInitVectorBlockOffset, ivBlock, 0, BLOWFISH_BLOCKSIZE);

    if (decrypter == null)
	{
        InitChemscapeBlowFishKey();
		if (decrypter == null)
		{
		    if (verbose) System.out.println("ERROR - CSInline decrypt error 3" );
			return false;
		}
    }
	  
	if ((ivBlock[1] == (byte) 6) &&
                    (ivBlock[3] == (byte) 3) &&
                 (ivBlock[6] == (byte) 67))
        chosenDecrypter = decrypter;
    else
        chosenDecrypter = olddecrypter; 
    
   byte[] pDecryptedData = new byte[decryptionLength];
 
   {
		int origOffset, outOffset, blockCount, ii;

		origOffset = iDataToDecryptOffset;   
		chosenDecrypter.setIv( ivBlock);   
		outOffset = 0;
									
		blockCount = decryptionLength/BLOWFISH_BLOCKSIZE;

		for (ii = 0; ii < blockCount; ii++, outOffset += BLOWFISH_BLOCKSIZE, origOffset += BLOWFISH_BLOCKSIZE)
		{
		     chosenDecrypter.decrypt( pDataToDecrypt, origOffset, pDecryptedData, outOffset);
		}
   }

   System.arraycopy( pDecryptedData, 0, pDataToDecrypt, iDataToDecryptOffset, decryptionLength);

   return true;
}


/*
    Encrypts encryptionLength bytes in place (CBC mode) after writing a random
    IV block with the marker bytes at the given offset.
*/

private static boolean CsEncryptDataAndReturnIVBlock(     byte[] pDataToEncrypt,
                                                        int iDataToEncryptOffset,
                                                        int encryptionLength,
														byte[] pInitVectorBlock,
													  	int iInitVectorBlockOffset )
									 

{
    
	CbcBlockCipher encrypter;
   
    byte[] pEncryptedData = null;
    byte[] ivBlock = null;


    if (decrypter == null)
	{
        InitChemscapeBlowFishKey();
		if (decrypter == null)
		{
		  if (verbose) System.out.println( "ERROR - CSInline encrypt error 10");
			return false;
		}
    }
   
	if (((encryptionLength % BLOWFISH_BLOCKSIZE) != 0))
	{
		if (verbose) System.out.println( "ERROR - CSInline decrypt error 11");
	}

    setupRandomInitVector( pInitVectorBlock, iInitVectorBlockOffset);  

	if (iInitVectorBlockOffset == 0)
        ivBlock = pInitVectorBlock;
	else
	{
        ivBlock = new byte[BLOWFISH_BLOCKSIZE];
		System.arraycopy( pInitVectorBlock, iInitVectorBlockOffset, ivBlock, 0, BLOWFISH_BLOCKSIZE);
	}

    pEncryptedData = new byte[encryptionLength];
								                                    
	 {
	int origOffset, outOffset, blockCount, ii;

	origOffset = iDataToEncryptOffset;                             
	encrypter = decrypter;
	encrypter.setIv( ivBlock);    
	outOffset = 0;
                              

	blockCount = encryptionLength/BLOWFISH_BLOCKSIZE;    

	for (ii = 0; ii < blockCount; ii++, outOffset += BLOWFISH_BLOCKSIZE, origOffset += BLOWFISH_BLOCKSIZE)
	{
		encrypter.encrypt( pDataToEncrypt, origOffset, pEncryptedData, outOffset);  
	}

	}

    System.arraycopy( pEncryptedData, 0, pDataToEncrypt, iDataToEncryptOffset, encryptionLength);

    return true;
}





private static void setupRandomInitVector( byte[] ivBuffer, int offset)
{
    CryptoUtils.randomBlock( ivBuffer, offset, BLOWFISH_BLOCKSIZE);
    
// marker bytes telling the decrypter to use the current key
  ivBuffer[ 1 + offset] = (byte)6;
  ivBuffer[ 3 + offset] = (byte)3;
  ivBuffer[ 6 + offset] = (byte)67;
  
}


/*
 This just rebuilds an int from 4 bytes, lowest byte first.
*/
private static  int mgetLowHighLong( byte[] pBuf, int iOffset)

{
  try {
        return (pBuf[  0 + iOffset] &  LOW_EIGHT_BITS) |
             ((pBuf[  1 + iOffset] &  LOW_EIGHT_BITS)  << 8) |
             ((pBuf[  2 + iOffset] &  LOW_EIGHT_BITS) << 16) |
             ((pBuf[  3 + iOffset] &  LOW_EIGHT_BITS) << 24);
        }
        catch (Exception e) {
            if (verbose) {
                System.out.println( "ERROR - " + "decrypt error 12 : " + "Exception: "+ e);
			    e.printStackTrace();
			}
            return 0;
        }

}
 
 private static void mputLowHighLong( byte[] pBuf, int iOffset, int iValue)
 {
    pBuf[  0 + iOffset] = (byte) (iValue &  LOW_EIGHT_BITS);
    pBuf[  1 + iOffset] = (byte) ((iValue >> 8) &  LOW_EIGHT_BITS);
    pBuf[  2 + iOffset] = (byte) ((iValue >> 16) &  LOW_EIGHT_BITS);
    pBuf[  3 + iOffset] = (byte) ((iValue >> 24) &  LOW_EIGHT_BITS);
 }
 
  
/*
 Decoded buffer layout: 8 byte IV | 4 byte uncompressed size | compressed data.
 The size and the start of the compressed data are encrypted.
*/

private static synchronized  byte[]  chemscapeDecodeAndDecryptInlineMolfileStruct( byte[] codeBuf, 
        int codeBufLength)
{
  
  byte[]  pDecompressedInlineMolData = null;
  byte[]         decodedAndDecryptedBuf = null;
  
  int decompressedDataSize;
  
  int bytesToDecrypt;

  
  if (codeBuf != null  )
  {
    decodedAndDecryptedBuf = CreateDecodedLegalASCIIBuffer( codeBuf, codeBufLength);
    if (decodedAndDecryptedBuf == null || decodedAndDecryptedBuf.length == 0)
       return null;
       
    codeBufLength = decodedAndDecryptedBuf.length;

    bytesToDecrypt = DEFAULT_NUM_BYTES_TO_ENCRYPT;
      if (codeBufLength - BLOWFISH_BLOCKSIZE < bytesToDecrypt)
        bytesToDecrypt = codeBufLength - BLOWFISH_BLOCKSIZE;

      if (CsDecryptData(decodedAndDecryptedBuf, BLOWFISH_BLOCKSIZE,
         bytesToDecrypt, decodedAndDecryptedBuf, 0))
      {
         int compressedStartingOffset  =  BLOWFISH_BLOCKSIZE + LEN_ORIG_SIZE_INFO;
         decompressedDataSize = mgetLowHighLong(decodedAndDecryptedBuf, BLOWFISH_BLOCKSIZE);


       // reject implausible sizes
         if (decompressedDataSize > codeBufLength * 75 )   
            decompressedDataSize = 0;   

         if (decompressedDataSize > 0)
         {
            pDecompressedInlineMolData = new byte[decompressedDataSize];      // this is the plain text buffer to return

            if (pDecompressedInlineMolData != null)
            {
                try
                {
                    uncompressor.reset();
                    uncompressor.setInput( decodedAndDecryptedBuf, compressedStartingOffset, codeBufLength - compressedStartingOffset);
                    uncompressor.inflate( pDecompressedInlineMolData);
                }
                 catch (Exception e) {
                       if (verbose) {
                           System.out.println( "ERROR - " + "decrypt error 5 : " + "Exception: " + e);
			               e.printStackTrace();
			           }
                       pDecompressedInlineMolData = null;
              }
           }
       }
     }

     if (decodedAndDecryptedBuf != null)
         decodedAndDecryptedBuf = null;
    
  }

 return pDecompressedInlineMolData;
}

private static  byte[]  chemscapeDecodeAndDecryptInlineMolfileStruct( byte[] codeBuf)
 {
  return chemscapeDecodeAndDecryptInlineMolfileStruct( codeBuf, codeBuf.length);
 }

/*
   Decodes, decrypts and decompresses an inline structure string and returns
   the text without its 8 byte header.
 */

 private static String chemscapeDecodeAndDecryptInlineMolfileStruct( String mappedInCodeText)
{
  
  byte[] codeBuf = null;
  byte[]  outDecodedPlainText = null;
  String plainAsciiText = null;
 
 if ( mappedInCodeText != null  )
 {
   
   codeBuf = getBytes(mappedInCodeText);
   
   if (codeBuf == null)
   {
       if (verbose) {
           System.out.println( "ERROR 2: Default csinline encode failed!");
       }
       return "";
   }


    outDecodedPlainText = chemscapeDecodeAndDecryptInlineMolfileStruct( codeBuf);

	try
	{
        plainAsciiText = new String(outDecodedPlainText, LEN_HEADER_SPACE_FOR_ENCODED_MOLFILES, outDecodedPlainText.length-LEN_HEADER_SPACE_FOR_ENCODED_MOLFILES, "Default");
	}
    catch (Exception ex) { plainAsciiText = null; }
  
  }

  return plainAsciiText;
}


/*
 The last 8 decoded bytes are the IV for the bytes before them.
*/
private static synchronized  byte[]  chemscapeDecodeAndDecryptLicenseKey( byte[] codeBuf, int decodedBufLength)

{
  byte[] decodedAndDecryptedBuf = null;
  
 
  if ( codeBuf != null)
  {
    decodedAndDecryptedBuf = CreateDecodedLegalASCIIBuffer( codeBuf, decodedBufLength);
  
    if (decodedAndDecryptedBuf == null)
      return null;

    decodedBufLength   = decodedAndDecryptedBuf.length;                                 

    if (CsDecryptData( decodedAndDecryptedBuf, 0, decodedBufLength - BLOWFISH_BLOCKSIZE, decodedAndDecryptedBuf, decodedBufLength - BLOWFISH_BLOCKSIZE))
        return decodedAndDecryptedBuf;
  }

  return decodedAndDecryptedBuf;
}  

private static  byte[]  chemscapeDecodeAndDecryptLicenseKey( byte[] codeBuf)
{
  return chemscapeDecodeAndDecryptLicenseKey( codeBuf, codeBuf.length);
}

private static String chemscapeDecodeAndDecryptLicenseKey( String mappedInCodeText)
{
  byte[] codeBuf = null;
  byte[] decodedAndDecryptedBuf = null;
  String decodedAndDecryptedText = null;
  
  if ((mappedInCodeText != null  ))
  {
    codeBuf = getBytes(mappedInCodeText);
    if (codeBuf == null)
    {
        if (verbose) {
            System.out.println( "ERROR 3: Default csinline key failed!");
        }
        return "";
    }
        
  
    decodedAndDecryptedBuf = chemscapeDecodeAndDecryptLicenseKey( codeBuf);
  
    try
    {
      decodedAndDecryptedText = new String(decodedAndDecryptedBuf, "Default");
    }
    catch (Exception ex) 
    { 
        if (verbose) {
            System.out.println( "ERROR 4: Default csinline key failed!");
        }
        decodedAndDecryptedText = null; 
    }
    
  
  }

  return decodedAndDecryptedText;
}


    // decode/decrypt a license key. this will return the decoded result.
    public static String CsDecodeLicenseKey (String encodedKey)
    {
        return csDecodeLicenseKey(encodedKey);
    }

    // decode/decrypt a license key. this will return the decoded result.
    public static String csDecodeLicenseKey (String encodedKey)
    {
        return chemscapeDecodeAndDecryptLicenseKey( encodedKey);
    }


/*
   Compresses codeBuf (whose first 8 bytes receive the original length and the
   flags), encrypts the size header and the start of the compressed data, and
   encodes the result as legal ASCII.
*/

private static synchronized byte[] chemscapeCompressAndEncodeMolfileBuf( byte[]codeBuf, int codeBufLength, int compressionUncompressedLength, int csInlineStructFlags)



{

    byte[] pLegalASCIIEncodedReturnData = null;
    int compressedBufferLengthHeader = 0;

    int bytesToEncryptUsingBlowfish = DEFAULT_NUM_BYTES_TO_ENCRYPT;

    int byteRemainderIfAny;
    int paddingBytes = 0;
    int compressedDataLength;


    compressedBufferLengthHeader = (2 * codeBufLength) + LEN_POST_GZIP_HEADER;
    compressedBufferLengthHeader += BLOWFISH_BLOCKSIZE;
    if (ensureGlobalTempBufferSize(compressedBufferLengthHeader))
    {
	 mputLowHighLong( codeBuf, 0, compressionUncompressedLength );

	 // insert flag
         codeBuf[4] = (byte) csInlineStructFlags;

	 // put the zeros at the end.
	 codeBuf[5] = 0;
	 codeBuf[6] = 0;
	 codeBuf[7] = 0;
	
         compressor.reset();
	 compressor.setInput( codeBuf, 0, codeBufLength);
	 compressor.finish();    

    	 compressedDataLength = compressor.deflate( pGlobalTempBuffer, LEN_POST_GZIP_HEADER, iGlobalTempBufferLen - LEN_POST_GZIP_HEADER); 

	if (compressedDataLength > 0)
	{
            if (compressedDataLength + LEN_ORIG_SIZE_INFO  < bytesToEncryptUsingBlowfish)
            {
                byteRemainderIfAny = (compressedDataLength + LEN_ORIG_SIZE_INFO )         
                              %BLOWFISH_BLOCKSIZE; // pad a short partial block to a full one
                bytesToEncryptUsingBlowfish = compressedDataLength + LEN_ORIG_SIZE_INFO - byteRemainderIfAny;
                if (byteRemainderIfAny > 0)
                {
                     paddingBytes = BLOWFISH_BLOCKSIZE - byteRemainderIfAny;
                     bytesToEncryptUsingBlowfish += BLOWFISH_BLOCKSIZE;
                }
            }

     	    mputLowHighLong( pGlobalTempBuffer, BLOWFISH_BLOCKSIZE, codeBufLength);  // used for decompression

	    if ( CsEncryptDataAndReturnIVBlock( pGlobalTempBuffer, BLOWFISH_BLOCKSIZE,
		                        bytesToEncryptUsingBlowfish, pGlobalTempBuffer, 0))
  	    {
               pLegalASCIIEncodedReturnData =  CreateLegalASCIIEncodeBuffer( pGlobalTempBuffer, LEN_POST_GZIP_HEADER + compressedDataLength + paddingBytes, 0, 0);


	       CreateDecodedLegalASCIIBuffer( pLegalASCIIEncodedReturnData, pLegalASCIIEncodedReturnData.length);
            }
	    else
	    {
                if (verbose){
                    System.out.println ("CSInline - compression of buffer failed 1" );
                }
	    }	
        }  // end if  (compressedDataLength > 0)
	else{
            if (verbose) {
                System.out.println ("CSInline - compression of buffer failed 2" );
            }
        }
    }

    else{
        if (verbose) {
            System.out.println("CSInline - Could not allocate compression buffer (3)" );
        }
    }
    
    return  pLegalASCIIEncodedReturnData;
}

/**
 * Sets the default flags written into each encoded structure,
 * e.g. CSINLINE_STRUCT_FLAGS_CHIME_VIEWING_OK and CSINLINE_STRUCT_FLAGS_NO_PRINTING.
 * 0 resets the flags, other values are added to the current ones.
 * @param flags
 */
public static void CsSetInlineStructFlags(int flags) {
    csSetInlineStructFlags(flags);
}

/**
 * Sets the default flags written into each encoded structure,
 * e.g. CSINLINE_STRUCT_FLAGS_CHIME_VIEWING_OK and CSINLINE_STRUCT_FLAGS_NO_PRINTING.
 * 0 resets the flags, other values are added to the current ones.
 * @param flags
 */
public static void csSetInlineStructFlags(int flags) {
    if (flags == 0) {
        csInlineStructFlags = 0;
    } else {
        csInlineStructFlags |= flags;
    }
}

private static String chemscapeCompressAndEncodeMolfileBuf( String plainText)
{
  return chemscapeCompressAndEncodeMolfileBuf( plainText, csInlineStructFlags);
}

// prepends 8 bytes of header space to the text and compresses/encodes it
private static String chemscapeCompressAndEncodeMolfileBuf( String plainText, int flags)
{
  byte[] plainBytes = null;
  byte[] codeBuf = null;
  byte[] encodedBuf = null;
  String encodedText = null;

  if (plainText != null)
  {
    plainBytes = getBytes(plainText);
    if (plainBytes == null)
    {
        if (verbose) {
            System.out.println( "ERROR 5: Default csinline compress failed!");
        }
        return "";
    }

    int plainLength = plainBytes.length;
    codeBuf = new byte[plainLength + LEN_HEADER_SPACE_FOR_ENCODED_MOLFILES];
    System.arraycopy( plainBytes, 0, codeBuf, LEN_HEADER_SPACE_FOR_ENCODED_MOLFILES, plainBytes.length);

    encodedBuf = chemscapeCompressAndEncodeMolfileBuf( codeBuf, codeBuf.length, plainLength, flags);

    try
    {
      encodedText = new String(encodedBuf, "Default");
    }
    catch (Exception ex)
    {
        if (verbose) {
            System.out.println( "ERROR 6: Default csinline compress failed!");
        }
        encodedText = null;
    }
    return encodedText;
  }

  return null;
}

// ensure the size of the global buffer for compression/decompression operations
// returns true if it could meet the request
private static boolean ensureGlobalTempBufferSize(int iCompressedBufferLength)
{
    if (pGlobalTempBuffer == null || iCompressedBufferLength > iGlobalTempBufferLen)
    {
        int increaseSize = iGlobalTempBufferLen + MIN_COMPRESS_BUFFER_GROW_SIZE;
        if (increaseSize < iCompressedBufferLength)
            increaseSize = iCompressedBufferLength;

        iGlobalTempBufferLen = increaseSize;
        pGlobalTempBuffer = new byte[iGlobalTempBufferLen];
    }

    // zero-fill the buffer
    if (pGlobalTempBuffer != null)
    {
        for (int indexer = 0; indexer < iGlobalTempBufferLen; indexer++)
            pGlobalTempBuffer[indexer] = 0;
    }

    return ((pGlobalTempBuffer != null) && (iCompressedBufferLength <= iGlobalTempBufferLen));
}


  public static String CsDecodeChimeString( String charEncodedCompressedInlineStructStream)
  {
          return csDecodeChimeString(charEncodedCompressedInlineStructStream);
  }

  public static String csDecodeChimeString( String charEncodedCompressedInlineStructStream)
  {
    if ( (charEncodedCompressedInlineStructStream == null) || ( charEncodedCompressedInlineStructStream.equals("")))
        return null;

    return chemscapeDecodeAndDecryptInlineMolfileStruct( charEncodedCompressedInlineStructStream);
  }

  //
  //  Encode text buffer with character encoding containing compression and encryption.
  public static String CsEncodeChimeString(String molfileText)
  {
      return csEncodeChimeString( molfileText);
  }

  public static String csEncodeChimeString(String molfileText)
  {
    if ( (molfileText == null) || ( molfileText.equals("")))
        return null;

	return chemscapeCompressAndEncodeMolfileBuf( molfileText);
  }
  
  
/*
 * Utility routines
 */
  private static int bufSize = DEFAULT_BUFFER_SIZE;
  private static byte[] byteBuffer = new byte[bufSize];

  private static boolean ensureBufferSize(int size)
  {
     if (size <= bufSize)
         return true;

     byteBuffer = new byte[size];
	 if (byteBuffer != null)
	 {
	     bufSize = size;
		 return true;
	 }

     return false;
  }

  /*
  Turn a String into an array of bytes suitable for sending
  through other methods that work with data buffers
  */
  private static byte[] getBytes(String inString)
  {
      try {
          return inString.getBytes();
      } catch (Exception e) {
          if (verbose) System.out.println("ERROR:  String could not be converted to array of bytes.");
          return null;
      }
  }

 
  public static void main( String args[] )
  {
   
    try 
    {   

	 if (verbose)  System.out.println("test ascii/gzip/blowfish stuff");
        
	String codeText = null;

	
	/*
	decode test
	*/	
	int j = 0;
	String licenseKey;
		licenseKey = csDecodeLicenseKey("Sae2BmmFG5PeCTyCOMIBEU");

		licenseKey = csDecodeLicenseKey("pnxqFhJAwpbybbbvlwKXk^Dnz5UazWX7sgvzAAQhV4A");

		
		// try to decode some ChIME inlines
for (j = 0; j <3; j++)
{
		
       String inlineStruct = null;
       if (j == 0)
	   {
          
           inlineStruct = "lyJeSs0kMAjg9cvhg5SRpn0Jfs1IQJ7MegzFvsPxpWADKYhUTzQmfQi%MoVS1uNQWnf3TFd3JAIlB$xEs" + 
                                    "AIA9ag9NvX4Y4MidwOIvfpxigWxN8gAbOKRvnVHC9jGKQumT5gDPdq8ZqiNxYjgHFoxjgm4jvZRdgHFE" +
                                    "0ahOWcwT9jbQOCN7s1SraqmlVTVl1jz%y%%z1klNfSKMMn1ho26ur06iuv2ATcF5jEtNZRulz$5q$gm5$" +
                                    "8yqSt2Fpv5qSdN9PmQTVVNQtaHlMWqzP5%jhJ2LU9v6lOw$$CNtwpU";
		}
       else if (j == 1)
	   {
          inlineStruct = "eVTZAAw2ESSXkh2DwXO7oR^WI^9QH2iWACuPgulHN1p9qZJ5f7HrGEIT95QHmmjcoGne$6HU^Klnyl5Dp0iapyVce42" + 
                         "IJ$Y9MNjFrXvL46ooC9BntQkVsnt2Z^YfEEn2SACZ8mDejZ1bigvZ2dRcBFKOhEnSTTWie5wgzD^aiYrqR" +
                         "qx4iScuZtXccWrHZmErW4j8j6sMlx67RWrjLs$j7TVmFtJvzRuO$6MpSPMH2hapSf2tYFkUIP3JnNQrzEA" +
                         "^XPpIMffmFfIqyBRmtF9W1f3R$nbfZW8nvLF50T^etBRZfDH7toGjOdbHZNlUs4htPvCq1oeLhGrKNaUiSn" +
                         "mCNTQ2Sdl2NYfsJaLgIamot1AghCbC8NcL$e7T1iKDoGQSBkUtJVLqawsKvMfjZWVrxVZ1NHbUvvg5F2kF6" +
                         "^y92BfA^$YPiYUKpD";
		}
       else
	   {
          inlineStruct = "jM2ejtHDajQK3Pcw0F5z0MzIegd6v9SSEHbxpzDe21ICMXWAkxvMXbG1AuAaR3AT0LYa5GQZlV$fHctNtICZ4OH" +
             "1^ZGHAC6iruFL^BUVU5zZ8aOvDRQyiN1dEfHwFOSzJucoq125p8Tytzq8aBmZXNK71PJ7bXC";
		}

		// the test...we take the above inline structure keys and check that they all
		// reencode and redecode (to prove we can do that more or less)	
        codeText = inlineStruct;
		
		byte[] codeBytes = getBytes( codeText);
		
		if (codeBytes == null)
		{
            if (verbose) {
                System.out.println( "ERROR 8: Default csinline encode failed!");
            }
        }
		
		byte[] decodedAndDecryptedBuff = chemscapeDecodeAndDecryptInlineMolfileStruct( codeBytes, codeBytes.length);

		if (decodedAndDecryptedBuff != null)
		{
			String decodedText = new String(decodedAndDecryptedBuff, "Default");

			codeText =  chemscapeCompressAndEncodeMolfileBuf( decodedText);

			// now decode the above	too
			if (decodedText != null && chemscapeDecodeAndDecryptInlineMolfileStruct( codeText) != null)
			{
			}
            }
        }
        
    } 
	catch (Exception e)
	{
           if (verbose) {
               System.out.println( "Exception: " + e);
		   e.printStackTrace();
		}
    }
  }

}

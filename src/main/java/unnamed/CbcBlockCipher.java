package unnamed;

/**
 * Cipher block chaining over another BlockTransform: each plaintext block is XORed with the
 * previous ciphertext block, the IV for the first, before encryption.
 */
public final class CbcBlockCipher implements BlockTransform
{
    //
    // variables
    //
    private byte[] IV;
    private byte[] cbcV;
    private byte[] cbcNextV;

    private int blockSize;
    private BlockTransform cipher = null;
    
    /**
     * Basic constructor.
     *
     * @param cipher the block cipher to be used as the basis of chaining.
     */
    public CbcBlockCipher(
        BlockTransform  cipher)
    {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();

        this.IV = new byte[blockSize];
        this.cbcV = new byte[blockSize];
        // Chaining buffers are one block long; IV starts zeroed until init copies one in.
        this.cbcNextV = new byte[blockSize];
    }    
    
	/* (non-Javadoc)
	 * @see unnamed.BlockTransform#getBlockSize()
	 */
	public int getBlockSize() {
		return cipher.getBlockSize();
	}
	
    /* (non-Javadoc)
	 * @see unnamed.BlockTransform#init(boolean, unnamed.CipherParameters)
	 */
	public void init(boolean forEncryption, CipherParameters params){
		encrypting = forEncryption;
		
		if(params instanceof ParametersWithIV){
			ParametersWithIV p = (ParametersWithIV) params;
			
			if(p.data.length != blockSize){
				throw new IllegalArgumentException("initialisation vector must be the same length as block size");
			}
			
			System.arraycopy(p.data, 0, IV, 0, p.data.length);
			reset(); //reseting the cbcV
			cipher.init(forEncryption, p.parameters);
		}else{
			// IV keeps whatever an earlier init copied in.
			reset(); //reseting to a clear iv
			cipher.init(forEncryption, params);	
		}
		
	}
	private boolean encrypting;
	/* (non-Javadoc)
	 * @see unnamed.BlockTransform#processBlock(byte[], int, byte[], int)
	 */
	public int processBlock(byte[] in, int inPos, byte[] out, int outPos){
		 if (encrypting){
			 //encrypt
		        if ((inPos + blockSize) > in.length)
		        {
		            throw new DataLengthException("input buffer too short");
		        }

		        //
		        // XOR the cbcV and the input,
		        // then encrypt the cbcV
		        //
		        for (int i = 0; i < blockSize; i++)
		        {
		            // cbcV is changed in place and then replaced by the ciphertext just written,
		            // so the next block chains from it.
		            cbcV[i] ^= in[inPos + i];
		        }

		        int length = cipher.processBlock(cbcV, 0, out, outPos);

		        //
		        // copy ciphertext to cbcV
		        //
		        System.arraycopy(out, outPos, cbcV, 0, cbcV.length);

		        return length;
		            
		 }else{
			 //decrypt (the resultant)
			 
		        if ((inPos + blockSize) > in.length)
		        {
		            throw new DataLengthException("input buffer too short");
		        }

		        // Ciphertext is saved before decrypting so chaining still works when out overlaps
		        // in.
		        System.arraycopy(in, inPos, cbcNextV, 0, blockSize);

		        int length = cipher.processBlock(in, inPos, out, outPos);

		        //
		        // XOR the cbcV and the output
		        //
		        for (int i = 0; i < blockSize; i++)
		        {
		        	out[outPos + i] ^= cbcV[i];
		        }

		        //
		        // swap the back up buffer into next position
		        //
		        byte[]  tmp;

		        // Swapping rather than copying makes the saved ciphertext the next chaining value
		        // without allocating.
		        tmp = cbcV;
		        cbcV = cbcNextV;
		        cbcNextV = tmp;

		        return length;        
		 }
		 
	}

	/* (non-Javadoc)
	 * @see unnamed.BlockTransform#reset()
	 */
	public void reset() {
	    // Restarts chaining from the IV, so init must copy the IV in first.
	    System.arraycopy(IV, 0, cbcV, 0, IV.length);
	    
	    for (int i = 0; i < cbcNextV.length; i++)
	    {
	    	cbcNextV[i] = 0;
	    }

	    cipher.reset();
	}

}

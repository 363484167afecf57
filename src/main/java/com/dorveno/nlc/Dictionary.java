package com.dorveno.nlc;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Random;

/**
 * Looks words up in, and draws scrambled words from, a word list opened read-only. Each line
 * starts with a word that ends at '/', a space or the line break. The search assumes lines are
 * sorted in String.compareTo order of lowercase words.
 */
public class Dictionary {
	public final int BUF_SIZE = 256;
	protected String lang;
	protected RandomAccessFile file;
	protected long fileSize;
	protected byte[] randomWord;
	protected String originalWord;

	public Dictionary()
	{
		lang = null;
		file = null;
		this.fileSize = 0L;
		// Reused by every prepareRandomWord call. A zero byte after the last letter marks the
		// word's end for hasNtilde.
		this.randomWord = new byte[BUF_SIZE];
		this.originalWord = null;
	}
	
	public void releaseDictionary()
	{
		try
		{
			if(this.file != null)
			{
				this.file.close();
			}
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
		// Reached only if close succeeded. After this, searches and word draws return early until
		// loadDictionary runs again.
		this.file = null;
		this.lang = null;
		this.fileSize = 0L;
	}
	
	public void loadDictionary(String lang, File dictionaryFile)
	{
		try
		{
			this.lang = lang;
			this.file = new RandomAccessFile(dictionaryFile, "r");
			this.fileSize = this.file.length();
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	public boolean isWordInDictionary(String word)
	{
		// The 20 bytes past BUF_SIZE give room for the CR/LF skip loops, which have no bound at
		// index BUF_SIZE.
		byte[] buf = new byte[BUF_SIZE+20], tmpWord = new byte[BUF_SIZE+20];
		int i = 0;
		long tmp = 0L, file_offset = 0L;
		boolean found = false;
		String searchWord = null;
		
		try
		{
			if(this.lang == null || this.file == null || this.fileSize <= 0L)
			{
				return found;
			}
			
			searchWord = word.toLowerCase();
			
			Log.d("Dictionary", "Search for: " + searchWord);
			
			// binary search between file_offset and tmp (upper bound)
			file_offset = 0L;
			// The upper bound is the end of the file, so the last lines can be reached. For example,
			// fileSize 10000 gives a first probe at 5000.
			tmp = this.fileSize;
			// Halving stops once the window is at most BUF_SIZE bytes wide; the rest is scanned
			// linearly from file_offset.
			while (tmp - file_offset > BUF_SIZE && !found) {
				int cmp, wordCounter = 0;
				long pos = (file_offset + tmp) / 2;
				if (pos < 0)
					pos = 0;
				file.seek(pos);
				file.read(buf);
				i = 0;
				// skip partial word
				while (i < BUF_SIZE && buf[i] != '\n' && buf[i] != '\r')
					i++;
				// skip CR, LF
				while (buf[i] == '\n' || buf[i] == '\r')
					i++;
				wordCounter = 0;
				while (i < BUF_SIZE && buf[i] != '/' && buf[i] != ' '
						&& buf[i] != '\n' && buf[i] != '\r') {
					tmpWord[wordCounter] = buf[i];
					wordCounter++;
					i++;
				}
				tmpWord[wordCounter] = 0;
				cmp = searchWord.compareTo(new String(tmpWord,0,wordCounter,"UTF-8"));
				Log.d("Dictionary", "Compare(" + searchWord + "," + new String(tmpWord,0,wordCounter,"UTF-8") +")=" + cmp);
				if (cmp == 0) {
					found = true;
				} else if (cmp > 0) {
					// The probed word sorts before the target, so the target lies after pos.
					file_offset = pos;
				} else {
					tmp = pos;
				}
			}
			
			// we could not find it, maybe it's within the boundaries of the
			// search
			if (found == false) {
				// Scans one buffer from the lower bound for the word.
				tmp = file_offset;
				file.seek(tmp);
				// A fresh buffer, so a short read near the end leaves zeros, not an earlier probe's bytes.
				buf = new byte[BUF_SIZE+20];
				file.read(buf);
				i = 0;
				// skip partial word; at offset 0 the first line is a whole word
				while (tmp > 0 && i < BUF_SIZE && buf[i] != '\n' && buf[i] != '\r')
					i++;
				// skip CR, LF
				while (buf[i] == '\n' || buf[i] == '\r')
					i++;
				// start going through the list
				while (i < BUF_SIZE && !found) {
					int cmp;
					int wordCounter = 0;
					while (i < BUF_SIZE && buf[i] != '/' && buf[i] != ' '
							&& buf[i] != '\n' && buf[i] != '\r') {
						tmpWord[wordCounter] = buf[i];
						wordCounter++;
						i++;
					}
					// A word that runs past the buffer is cut, so it is not compared.
					if (i >= BUF_SIZE && buf[i] != '/' && buf[i] != ' ' && buf[i] != '\n' && buf[i] != '\r')
						break;
					if(buf[i] == '/') {
						// consume forms part
						i++;
						while (i < BUF_SIZE
								&& (buf[i] != '\n' && buf[i] != '\r')) {
							i++;
						}
					}
					// skip CR, LF
					while (buf[i] == '\n' || buf[i] == '\r')
						i++;
					tmpWord[wordCounter] = 0;
					cmp = searchWord.compareTo(new String(tmpWord,0,wordCounter,"UTF-8"));
					Log.d("Dictionary", "Compare2(" + searchWord + ","  + new String(tmpWord,0,wordCounter,"UTF-8") + ")=" + cmp);
					if (cmp == 0) {
						found = true;
					}
				}
			}
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	
		return found;
	}
	
	/**
	 * True if any byte before the zero terminator lies outside ASCII A-Z and a-z. Multi-byte UTF-8
	 * letters have such bytes, so they count too.
	 */
	protected boolean hasNtilde()
	{
		boolean res = false;
		for(int i=0;this.randomWord[i] != 0;i++)
		{
			if((this.randomWord[i] < 65 || this.randomWord[i] > 90) 
					&& (this.randomWord[i] < 97 || this.randomWord[i] > 122))
			{
				res = true;
				break;
			}
		}
		return res;
	}
	
	public String prepareRandomWord()
	{
		byte[] charBuf = new byte[BUF_SIZE+20], tmp = null;
		long bufOffset = 0L;
		int counter = 0,i = 0;
		Random rand = null;
		
		try
		{
			tmp = this.randomWord;
			rand = new Random(new Date().getTime());
			
			if(this.file == null || this.lang == null || this.fileSize <= 0L)
			{
				// With counter still 0, this returns an empty string when nothing is loaded.
				return new String(tmp, 0, counter,"UTF-8");
			}
			
			// get random access point
			bufOffset = Math.abs(rand.nextLong()) % this.fileSize;
			// go into file here
			this.file.seek(bufOffset);
			// read a chunk of the file
			this.readWrapped(charBuf);
			i=0;
			// skip partial word
			while (i < BUF_SIZE && charBuf[i] != '\n' && charBuf[i] != '\n')
				i++;
			while (charBuf[i] == '\n' && charBuf[i] == '\r')
				i++;
			
			// read words until one has 5 to 9 letters, all plain ASCII
			while(counter < 5 || counter > 9 || this.hasNtilde())
			{
				counter = 0;
				while(i < BUF_SIZE && charBuf[i] != '/' && charBuf[i] != ' ' && charBuf[i] != '\n' && charBuf[i] != '\r')
				{
					tmp[counter++] = charBuf[i++];
					if(i >= BUF_SIZE)
					{
						// Refills from the current file position, so a word may span two chunks.
						this.readWrapped(charBuf);
						i = 0;
					}
				}
				// The terminator lets hasNtilde in the loop condition find the word's end.
				tmp[counter] = 0;
				Log.d("Dictionary", "Detected word: " + new String(tmp,0,counter));
				// skip separators
				while (i < BUF_SIZE && (charBuf[i] == '/' || charBuf[i] == ' '
						|| charBuf[i] == '\n' || charBuf[i] == '\r')) {
					i++;
					if (i >= BUF_SIZE) {
						this.readWrapped(charBuf);
						i = 0;
					}
				}
			}

			// Saved before shuffling so getOriginalWord can return the unscrambled answer.
			this.originalWord = new String(tmp,0,counter);
			
			// Forty random swaps. An index may pair with itself, so the result rearranges the same
			// bytes and can equal the original.
			for(i=0;i<40;i++)
			{
				// swap letters
				int idx1 = Math.abs(rand.nextInt()) % counter;
				int idx2 = Math.abs(rand.nextInt()) % counter;
				byte tmpByte = tmp[idx1];
				tmp[idx1] = tmp[idx2];
				tmp[idx2] = tmpByte;
			}
			
			return new String(tmp,0,counter,"UTF-8");
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Reads BUF_SIZE bytes, the part of buf that prepareRandomWord goes through, from the file
	 * position on, going on from the start of the list at its end, so no draw meets the end.
	 */
	protected void readWrapped(byte[] buf) throws java.io.IOException
	{
		int n = 0;
		while (n < BUF_SIZE)
		{
			int read = this.file.read(buf, n, BUF_SIZE - n);
			if (read > 0)
				n += read;
			else
				this.file.seek(0);
		}
	}
	
	public String getOriginalWord()
	{
		return this.originalWord;
	}
}

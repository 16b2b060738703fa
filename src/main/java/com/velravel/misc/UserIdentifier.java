/*
 * Creates a per-install user ID once, writes it to the USERINSTALL file in the app's files
 * directory and caches it statically. The ID starts with one character per digit of the seed code
 * and is padded with random characters up to eight; the seed matters only when the file does not
 * exist yet.
 */
package com.velravel.misc;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class UserIdentifier {
	
	private static String cachedUserId = null;
	static Random random = new Random();
	private static int idLength = 8;
	private static String seedCode = null;
	
	private static String generateUserId(){
		try {
			StringBuilder code = new StringBuilder(idLength);
			String baseString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			int seedDigits = seedCode.length();
			for(int ii = 0;ii < seedDigits;ii++){
				// Each seed digit d picks baseString index 3*d, so seed 29 gives 6 and R; a
				// non-digit or null seed throws, and the catch returns guestuser.
				code.append(baseString.charAt(3*Integer.parseInt(String.valueOf(seedCode.charAt(ii)))));
			}
			
            // Seeds of eight or more digits skip this loop, so the ID is as long as the seed.
            for (int ii = seedDigits; ii < idLength; ii++){
            	code.append(baseString.charAt(random.nextInt(baseString.length())));
            }
            
            return code.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "guestuser";
		}
	}

    public synchronized static String getUserId(Context context, String argSeedCode) {
    	seedCode = argSeedCode;
        if (cachedUserId == null) {
            File userinstall = new File(context.getFilesDir(), "USERINSTALL");
            try {
                if (!userinstall.exists()){
                	createIdFile(userinstall);
                }
                cachedUserId = readIdFile(userinstall);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cachedUserId;
    }

    private static String readIdFile(File userinstall) throws IOException {
        RandomAccessFile f = new RandomAccessFile(userinstall, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void createIdFile(File userinstall) throws IOException {
        FileOutputStream out = new FileOutputStream(userinstall);
        try {
            String id = generateUserId();
            out.write(id.getBytes());
            out.close();
        } catch (IOException e) {
            // The partial file is removed so the next call generates the ID again instead of
            // reading it.
            out.close();
            userinstall.delete();
            throw e;
        }
    }
    

}

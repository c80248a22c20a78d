/*
 * Keeps a small file system inside one RMS record store. Record 1 holds a serialized tree of
 * tables, where a directory name maps to a nested table and a file name maps to a Double record id
 * for the record holding that file's bytes. The constructor opens or rebuilds the store. setDir
 * resolves a slash-separated path into the currentDirectory field plus a leaf name, and the
 * synchronized byte helpers read or write records through that field. The typed retrieve and store
 * methods convert tables, images, fonts and delegate data to and from bytes.
 */
package com.jallador.m2active.client.j2me.hal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.CodedInputStream;
import unnamed.ConfigParser;
import unnamed.DefaultTable;
import unnamed.Delegate;
import unnamed.LoadException;
import unnamed.TableMessage;
import unnamed.PersistenceManager;
import unnamed.ImageMessage;
import unnamed.RecordMessage;
import unnamed.ResourceException;
import unnamed.StorageFullException;
import unnamed.LuaCallback;

public class J2MEPersistenceManager implements PersistenceManager {
	
	private RecordStore recordStore = null;
	
	private LuaCallback rootDirectory;
	private LuaCallback currentDirectory;

    public J2MEPersistenceManager() {
        start();        
    }

    public void start() {
        try
        {
            // The store is opened without create, so a missing store throws and falls to the catch
            // below, which builds an empty file system.
            recordStore = RecordStore.openRecordStore(
                    "MoetPersistence", false);
            int nextRecordId = recordStore.getNextRecordID();
            // A next id of 1 means no record was ever added, so there is no file table to read
            // yet.
            if (nextRecordId == 1) {
                initFilesystem();
            } else {
                loadFilesystemTree();
            }
        }
        catch (Exception e) {
            try {
                // Any failure while opening or loading, including an unreadable table, wipes the
                // store. Only a failure of this rebuild surfaces as LoadException.
                initFilesystem();
            } catch (Exception ee) {
                throw new LoadException();
            }
        }
    }
    
    private void loadFilesystemTree() throws RecordStoreException {
        byte[] bytes = recordStore.getRecord(1);
        // RMS returns null for a record with no data, so an empty table record is treated like a
        // fresh store.
        if (null != bytes) {
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            rootDirectory = ConfigParser.readTable(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) { }
        }
        else {
            initFilesystem();
        }
    }

    public void shutdown() {
        if (null != recordStore) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreNotOpenException r) {
                // ignore
            } catch (RecordStoreException e) {
                // ignore
            }
        }
    }
    
    private void cleanUp() {
    	shutdown();
    	// A record store can only be deleted once closed, hence the shutdown first. If the store
    	// does not exist, the exception is ignored.
    	try { RecordStore.deleteRecordStore("MoetPersistence"); }
    	catch (Exception r) {
    		
    	}
    }

    private void initFilesystem() throws RecordStoreException {
        // ensure no lingering record stores are left.
        cleanUp();
            recordStore = RecordStore.openRecordStore(
                                         "MoetPersistence", true);
            // create root directory
            rootDirectory = new DefaultTable();
            // save the file table
            TableMessage list = ConfigParser.toMessage(rootDirectory);
            byte [] bytes = list.toByteArray();
            // In the freshly created store the first record added gets id 1, which is where
            // loadFilesystemTree and updateFileTable expect the table.
            recordStore.addRecord(bytes, 0, bytes.length);
    }
    
    private void updateFileTable() throws RecordStoreException {
        // save the file table
        TableMessage list = ConfigParser.toMessage(rootDirectory);
        byte[] bytes = list.toByteArray();
        // The whole tree is rewritten on each change, because directories and record ids live only
        // in this one record.
        recordStore.setRecord(1, bytes, 0, bytes.length);
    }
    
    private String setDir(String path, boolean autoCreate) throws ResourceException {
    	LuaCallback dir = rootDirectory;
    	int i = 0;
    	String part = null;

		// Each slash ends a directory name. For "maps/city/tile" the loop walks maps, then city,
		// and returns "tile" with currentDirectory set to city. Without autoCreate, a missing
		// directory throws ResourceException. With it, new tables are added in memory only and are
		// saved when updateFileTable next runs.
		for (int p = 0; p < path.length(); p++) {
    		if (path.charAt(p) == '/') {
    			part = path.substring(i, p);
    			LuaCallback nextDir = (LuaCallback)dir.rawget(part);
    			if (nextDir == null) {
    				if (!autoCreate) {
    					throw new ResourceException();
    				}
    				nextDir = new DefaultTable();
    				dir.rawset(part, nextDir);
    			}
    			i = p + 1;
    			dir = nextDir;
    		}
    	}
    	part = path.substring(i, path.length());
    	// currentDirectory is shared instance state, so every caller that reads it is
    	// synchronized.
    	currentDirectory = dir;
    	return part;
    }
    
	private synchronized byte[] retrieveBytes(String path) {
		String part = setDir(path, false);
		// pull the pointer out
		Object o = currentDirectory.rawget(part);
		// Only Double entries are files, so a directory name or an unknown leaf yields null.
		if (o == null || !(o instanceof Double)) return null;
		
		Double rid = (Double)o;
		int recordId = rid.intValue();
        try {
            return recordStore.getRecord(recordId);
        } catch (RecordStoreNotOpenException e) {
			throw new LoadException();
        } catch (InvalidRecordIDException e) {
			throw new ResourceException();
        } catch (RecordStoreException e) {
			throw new ResourceException();
        } finally {
            currentDirectory = null;
        }
	}
	
	private synchronized void storeBytes(String path, byte[] bytes) {
        if (path == null) {
            throw new RuntimeException("Cannot store data in null path");
        }
        
		String part = null;
		try { part = setDir(path, true); }
		catch (ResourceException e) {
			// cannot happen
			System.out.println("Should never happen here!");
			return;
		}
		
        try {
            Double rid = (Double)currentDirectory.rawget(part);
    		int recordId = 0;
            
            // An existing file keeps its record id and only its bytes are replaced, so the table
            // is not rewritten. A new file gets a fresh record, and that id is added to its
            // directory and saved along with any directories setDir just created.
            if (rid != null) {
                recordId = rid.intValue();
                recordStore.setRecord(recordId, bytes, 0, bytes.length);
            } else {
                recordId = recordStore.addRecord(bytes, 0, bytes.length);
                currentDirectory.rawset(part, new Double(recordId));
                updateFileTable();
            }
        } catch (RecordStoreNotOpenException e) {
        	throw new LoadException();
        } catch (RecordStoreFullException e) {
			throw new StorageFullException();
        } catch (RecordStoreException e) {
			throw new StorageFullException();
        } finally {
            currentDirectory = null;
		}
	}
	
	public LuaCallback retrieve(String path) {
		byte[] bytes = retrieveBytes(path);
		if (bytes != null) {
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
			return ConfigParser.readTable(inputStream);
		}
		return null;
	}

	public ImageMessage retrieveBitmap(String path) {
		try {
			byte[] bytes = retrieveBytes(path);
			if (bytes == null) return null;
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
			// An IOException while parsing gives null, the same result as a missing file.
			return ImageMessage.parseFrom(CodedInputStream.newInstance(inputStream));
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] retrieveBytecode(String src) {
		return retrieveBytes(src);
	}

	public RecordMessage retrieveFont(String path) {
		try {
			byte[] bytes = retrieveBytes(path);
			if (bytes == null) return null;
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
			return RecordMessage.parseFrom(CodedInputStream.newInstance(inputStream));
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void store(String path, LuaCallback table) {
		TableMessage list = ConfigParser.toMessage(table);
		byte[] bytes = list.toByteArray();
		storeBytes(path, bytes);
	}

	public void store(String path, RecordMessage font) {
		storeBytes(path, font.toByteArray());
	}

	public void store(String path, ImageMessage bitmap) {
		storeBytes(path, bitmap.toByteArray());
	}

	public void store(String path, Delegate src) {
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
    	try {
			// The delegate's data is buffered fully in memory before the single record write.
			src.data.write(boas);
			storeBytes(path, boas.toByteArray());
			boas.close();
		}
		catch (IOException e) {
			throw new StorageFullException(); // nothing was stored
		}
	}
        
	public synchronized boolean fileExists(String path) throws LoadException {
		if (recordStore == null) {
			throw new LoadException();
		}
		try {
			String part = setDir(path, false);
			if (part == null) {
				return false;
			}
			Object o = currentDirectory.rawget(part);
			// Any entry counts, so a directory path also returns true. A missing intermediate
			// directory makes setDir throw, which is reported as false.
			if (o != null) { return true; }
		}
		catch (ResourceException r) {
			return false;
		}
		return false;
	}

	public synchronized void deleteFile(String path) {
		String part = null;
		try { 
			part = setDir(path, false);
			Object o = currentDirectory.rawget(part);
			// Only files are deleted. The entry leaves the table before its record is removed, and
			// then the table is saved. A directory entry or a missing name is left alone.
			if (o != null && o instanceof Double) {
				Double rid = (Double)o;
				int recordId = rid.intValue();
				currentDirectory.rawset(part, null);
				recordStore.deleteRecord(recordId);
				updateFileTable();
			}
		}
		catch (ResourceException e) {
			return; // if we cant set the path, cannot be deleted
		}
        catch (RecordStoreNotOpenException e) {
            throw new LoadException();
        }
		catch (InvalidRecordIDException e) {
			throw new LoadException();
		}
        catch (RecordStoreException e) {
        	throw new LoadException();
        }
	}
}

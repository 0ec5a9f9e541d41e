package fr.torvarex.gpswakeup.activities;

import android.content.Context;
import android.util.Log;

import fr.torvarex.gpswakeup.FavoritePlace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the favorites list in static memory and saves it to a private file with Java
 * serialization.
 */
public class FavoritesStorage {
	//Liste de favoris
	public static ArrayList<FavoritePlace> favorites = new ArrayList<FavoritePlace>();
	//Nom du fichier sérialisé:
	private static String fileName = "favorites";
	
	/**
	 * Charge une liste dans le fichier sérialisé
	 * @param context Context de l'application
	 */
	public static void load(Context context) {
		//Ouvre le fichier de données, puis un flux de serialisation (fermés aussi en cas d'erreur):
		try (FileInputStream fis = context.openFileInput(fileName);
				ObjectInputStream is = new ObjectInputStream(fis)) {
			//Charge dans la variable:
			favorites = (ArrayList) is.readObject();
		} catch (FileNotFoundException e) {
			Log.e("Load error", "File not found", e);
			// When no file exists yet, an empty file is created from the current list.
			save(context);
		} catch (IOException e) {
			// On other I/O errors the list stays as it was and nothing is written over the file.
			Log.e("Load error", "", e);
		} catch (ClassNotFoundException e) {
			Log.e("Load error", "", e);
			Log.e("Load error", "Removing favorites");
			// If the stored classes cannot be read, the file is overwritten with the in-memory
			// list, which drops the saved favorites.
			save(context);
		}
	}
	
	/**
	 * Sauvegarde une liste dans un fichier sérialisé
	 * @param context Context de l'application
	 */
	public static void save(Context context) {
		//Ouvre le fichier de données pour l'écriture, puis un flux de serialisation (fermés aussi en cas d'erreur):
		try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos)) {
			//Serialise la variable:
			os.writeObject(favorites);
		} catch (IOException e) {
			Log.e("Save error", "", e);
		}
	}
}

package com.telletra.dki.components;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider, declared in the manifest under the authority "<package>.provider" with
 * the folders of res/xml/provider_paths.xml. Callers build content URIs for other apps with the
 * inherited getUriForFile(Context, String, File). A subclass of its own keeps this provider apart
 * from a FileProvider a library may declare.
 */
public class GenericFileProvider extends FileProvider {
}

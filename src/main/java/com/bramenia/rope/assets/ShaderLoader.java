/*
 * Builds a shader program from a JSON descriptor that names a vertex source file and a fragment
 * source file. getDependencies parses the descriptor, resolves both names against its directory
 * and queues them as string assets. load then reads the two loaded strings back from the asset
 * manager and compiles them. The resolved paths are kept in instance fields between the two calls,
 * so getDependencies for a descriptor must run before its load.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.OrderedMap;
import com.bramenia.rope.utils.Node;

public class ShaderLoader extends SynchronousAssetLoader<ShaderProgram, ShaderParameters> {
    private String m_fragmentFilePath;
    private String m_vertexFilePath;

    public ShaderLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ShaderProgram load(AssetManager assetManager, String fileName, FileHandle file, ShaderParameters parameter) {
        String vertextShader = assetManager.get(m_vertexFilePath);
        String fragmentShader = assetManager.get(m_fragmentFilePath);

        ShaderProgram shader = new ShaderProgram(vertextShader, fragmentShader);
        // A failed compile becomes an exception that carries the compiler log, instead of an
        // unusable program being returned.
        if(!shader.isCompiled()) {
            throw new IllegalArgumentException("couldn't compile shader: "
                    + shader.getLog());
        }

        return shader;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ShaderParameters parameter) {
        JsonReader jsonReader = new JsonReader();
        OrderedMap<String, Object> rootNode = (OrderedMap<String, Object>) Node.fromJson(jsonReader.parse(file));

        String fragmentFileName = Node.getString(rootNode, "frag");
        String vertexFileName = Node.getString(rootNode, "vert");

        // Source names are relative to the descriptor's directory; for shaders/blur.json with
        // "vert": "blur.vert" the stored path becomes shaders/blur.vert.
        FileHandle parentDir = file.parent();
        m_fragmentFilePath = parentDir.child(fragmentFileName).path();
        m_vertexFilePath = parentDir.child(vertexFileName).path();

        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        AssetDescriptor<String> fragmentShaderDescriptor = new AssetDescriptor<String>(m_fragmentFilePath, String.class);
        dependencies.add(fragmentShaderDescriptor);
        AssetDescriptor<String> vertexShaderDescriptor = new AssetDescriptor<String>(m_vertexFilePath, String.class);
        dependencies.add(vertexShaderDescriptor);

        return dependencies;
    }
}

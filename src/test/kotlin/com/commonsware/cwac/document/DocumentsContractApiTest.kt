/*
 * Tests the DocumentsContractApi1 and DocumentsContractApi21 helpers against an in-memory
 * documents provider that Robolectric registers under a test authority. The provider maps document
 * ids to name, MIME type, size and parent id; queries read that map, and the create and rename
 * calls write it. One test reads a single document and checks the null and zero results for an
 * unknown id. The other creates a file and a folder under a tree root, lists children by kind, and
 * renames the file.
 */
package com.commonsware.cwac.document

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Must match both the registration in the setup and every document uri the tests build.
 */
private const val AUTHORITY = "com.norsalix.gallery.test.documents"

/**
 * A provider speaking the documents contract over an in-memory tree (id to name, type, size and
 * parent): document and children queries, types, and the create and rename calls.
 */
class MemoryDocumentsProvider : ContentProvider() {
    /**
     * name is a var so a rename can change it in place and keep the id.
     */
    class Doc(var name: String, val mime: String, val size: Long, val parent: String?)

    /**
     * Insertion order is kept, so child rows come out in the order they were created. The root is
     * a folder with no parent.
     */
    val docs = linkedMapOf("root" to Doc("root", Document.MIME_TYPE_DIR, 0, null))
    /**
     * Numbers new ids in creation order: the first is doc0, the next doc1.
     */
    private var next = 0

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
        val id = DocumentsContract.getDocumentId(uri)
        // A children uri ends in children, and its document id is the parent's. Its rows are that
        // parent's children, and any other uri yields at most the one matching document.
        val rows = if (uri.lastPathSegment == "children") docs.filter { it.value.parent == id } else docs.filterKeys { it == id }
        // An unknown document gives a null cursor, which the test expects to read back as a null
        // name and type and a length of 0. An empty child list still gives an empty cursor.
        if (rows.isEmpty() && uri.lastPathSegment != "children") return null
        return MatrixCursor(projection).apply {
            // Each requested column is filled by value, and columns it does not know are null.
            rows.forEach { (docId, doc) -> addRow(projection!!.map { value(it, docId, doc) }.toTypedArray()) }
        }
    }

    private fun value(column: String, id: String, doc: Doc): Any? = when (column) {
        Document.COLUMN_DOCUMENT_ID -> id
        Document.COLUMN_DISPLAY_NAME -> doc.name
        Document.COLUMN_MIME_TYPE -> doc.mime
        Document.COLUMN_SIZE -> doc.size
        else -> null
    }

    /**
     * Unknown ids give null.
     */
    override fun getType(uri: Uri): String? = docs[DocumentsContract.getDocumentId(uri)]?.mime

    /**
     * Serves the create and rename requests, reading the target uri from the uri key and the new
     * name from the display-name extra.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val target = extras!!.getParcelable<Uri>("uri")!!
        val name = extras.getString(Document.COLUMN_DISPLAY_NAME)!!
        val id = DocumentsContract.getDocumentId(target)
        val result = Bundle()
        when (method) {
            "android:createDocument" -> {
                val newId = "doc${next++}"
                // The new document starts with size 0, and its parent is the target's id.
                docs[newId] = Doc(name, extras.getString(Document.COLUMN_MIME_TYPE)!!, 0, id)
                // Built with the tree uri, so the returned document stays inside the tree the
                // caller holds.
                result.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(target, newId))
            }
            "android:renameDocument" -> docs.getValue(id).name = name
        }
        return result
    }

    /**
     * Insert, update and delete are inert here.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class DocumentsContractApiTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var provider: MemoryDocumentsProvider

    @Before
    fun registerProvider() {
        // Registering under AUTHORITY lets the context's resolver reach this instance. Running
        // before each test gives each one a fresh tree holding only the root.
        provider = Robolectric.buildContentProvider(MemoryDocumentsProvider::class.java).create(AUTHORITY).get()
    }

    @Test
    fun api1ReadsNameTypeAndLengthWithDefaultsWhenTheQueryFails() {
        // Added straight to the map as a child of root.
        provider.docs["photo"] = MemoryDocumentsProvider.Doc("a.jpg", "image/jpeg", 1234, "root")
        val uri = DocumentsContract.buildDocumentUri(AUTHORITY, "photo")
        assertEquals("a.jpg", DocumentsContractApi1.getName(context, uri))
        assertEquals("image/jpeg", DocumentsContractApi1.getType(context, uri))
        assertEquals(1234L, DocumentsContractApi1.length(context, uri))

        val missing = DocumentsContract.buildDocumentUri(AUTHORITY, "missing")
        assertNull(DocumentsContractApi1.getName(context, missing))
        assertNull(DocumentsContractApi1.getType(context, missing))
        // A failed query reads back as length 0 rather than null.
        assertEquals(0L, DocumentsContractApi1.length(context, missing))
    }

    @Test
    fun api21CreatesListsAndRenamesInATree() {
        val tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root")
        // The tree uri is turned into a document uri whose id is the tree's root.
        val root = DocumentsContractApi21.prepareTreeUri(tree)
        assertEquals("root", DocumentsContract.getDocumentId(root))

        val file = DocumentsContractApi21.createFile(context, root, "text/plain", "notes.txt")
        val dir = DocumentsContractApi21.createDirectory(context, root, "Pictures")
        // false lists only files and true lists only folders, and each list holds the uri its
        // create call returned.
        assertEquals(listOf(file), DocumentsContractApi21.listContent(context, root, false).toList())
        assertEquals(listOf(dir), DocumentsContractApi21.listContent(context, root, true).toList())

        DocumentsContractApi21.renameTo(context, file, "renamed.txt")
        // The name is read back through the uri from before the rename, since the id is unchanged.
        assertEquals("renamed.txt", DocumentsContractApi1.getName(context, file))
    }
}

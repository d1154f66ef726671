/*
 * Drives the contribution manager from the command line. It first prints the schema types offered
 * for text and for bytes, then reads each argument in order as a flag, a description or a file
 * path. For a file it uses the last description given, or else asks the manager to recognise the
 * content against HostSchemas. It then expands into a fresh HostTree, prints the tree, and
 * collapses it back, printing the written text and any nodes that failed. A flag or description
 * affects only the arguments after it.
 */
package example.host;

import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spibridge.content.BasicDestination;
import com.ibm.rational.rit.spibridge.content.BasicSource;
import com.ibm.rational.rit.spibridge.content.ContributionManager;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IStatus;

/**
 * The host's part of the example: it calls ContributionManager.defaultManager for each argument.
 * A file is recognised, expanded into a HostTree and collapsed back; after a description
 * ("SPI|type|provider|id|root") the files expand against that root instead; "--optional" makes
 * expand include optional fields.
 */
public class Host implements Consumer<String[]> {

	private final ContributionManager manager = ContributionManager.defaultManager;
	private final HostSchemas schemas = new HostSchemas();
	private final PrintStream out = System.out;

	@Override
	public void accept(String[] args) {
		// Copied into a TreeSet so the types print sorted and the output is stable.
		out.println("schema types for text: " + new TreeSet<String>(manager.getSchemaTypes(true, false)));
		out.println("schema types for bytes: " + new TreeSet<String>(manager.getSchemaTypes(false, true)));
		boolean includeOptionalFields = false;
		Root given = null;
		for (String arg : args) {
			if (arg.equals("--optional")) {
				includeOptionalFields = true;
			} else if (manager.wasContributed(arg)) {
				out.println("== description " + arg);
				given = describe(arg);
			} else {
				out.println("== " + arg);
				// An exception for one file is printed, and the loop goes on to the next argument.
				try {
					run(Files.readAllBytes(Paths.get(arg)), given, includeOptionalFields);
				} catch (Exception e) {
					out.println("failed: " + e);
				}
			}
		}
	}

	private void run(byte[] content, Root given, boolean includeOptionalFields) throws Exception {
		Root root = given;
		if (root == null) {
			// Null when nothing claims the content; the file is reported and skipped.
			String description = manager.getContentDescription(content, schemas, null);
			if (description == null) {
				out.println("not recognised");
				return;
			}
			root = describe(description);
		}
		HostTree tree = new HostTree();
		out.println("expand: " + text(manager.expand(tree, new BasicSource(root, content), includeOptionalFields, null)));
		tree.print(out);
		// When expand writes no root there is nothing to collapse, so the file ends after the
		// status and the empty print.
		if (tree.getRoot() == null) {
			return;
		}
		BasicDestination destination = new BasicDestination();
		List<HostTree.HostNode> badNodes = new ArrayList<HostTree.HostNode>();
		out.println("collapse: " + text(manager.collapse(tree, root, destination, badNodes, null)));
		// Indents every output line by two spaces; (?m) makes ^ match at each line start.
		out.print(destination.getOutputAsString("UTF-8").replaceAll("(?m)^", "  "));
		out.println("bad nodes: " + badNodes);
	}

	private Root describe(String description) {
		out.println("description: " + description);
		out.println("  type " + manager.resolveSchemaType(description) + ", schema " + manager.getSchema(description)
				+ ", root " + manager.getRoot(description) + ", has root " + manager.hasRoot(description)
				+ ", contributed " + manager.wasContributed(description));
		Root root = manager.resolveRoot(description, schemas);
		out.println("  resolves to " + (root == null ? "no root" : root.getSchema().getId() + "/" + root.getName()));
		return root;
	}

	private static String text(IStatus status) {
		// An OK status prints alone. Any other severity than WARNING prints as ERROR, followed by
		// the status message.
		return status.isOK() ? "OK" : (status.getSeverity() == IStatus.WARNING ? "WARNING " : "ERROR ")
				+ status.getMessage();
	}

}

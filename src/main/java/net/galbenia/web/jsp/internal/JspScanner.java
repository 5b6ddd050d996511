package net.galbenia.web.jsp.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.galbenia.ajax.internal.AjaxFramework;
import net.galbenia.ajax.internal.util.TraceSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Background job that validates all queued JSP extensions after a delay,
 * so that errors in JSP and tag files are reported in development mode
 * even before the pages are requested.
 */
public class JspScanner extends Job {

	static final TraceSupport LOGGER = TraceSupport.create("net.galbenia.web.jsp/JspScanner");
	static JspScanner instance;

	List<JspExtension> extensions = new ArrayList<JspExtension>();

	JspScanner() {
		super("JspScanner Scanner");
		// BUILD priority keeps the scan behind more urgent jobs.
		setPriority(Job.BUILD);
	}

	void addAll(Collection<JspExtension> toAdd) {
		extensions.addAll(toAdd);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		Object token = LOGGER.startBenchmark("Scanning all JSP files for errors");
		for (JspExtension extension : extensions) {
			extension.validate();
		}
		LOGGER.endBenchmark(token);
		return Status.OK_STATUS;
	}

	static void queue(Collection<JspExtension> extensions) {
		// Outside development mode nothing is collected and no job is ever created.
		if (!AjaxFramework.DEV_MODE) {
			return;
		}
		// A single shared job gathers extensions from every queue call.
		if (instance == null) {
			instance = new JspScanner();
		}
		instance.addAll(extensions);
		// Validation starts 4400 ms after queuing, giving other contributions time to be queued
		// too.
		instance.schedule(4400);
	}

}
